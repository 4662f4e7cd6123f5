/*
 * Stand-in for the servers the bundled SDKs talk to (ad servers, the messaging SDK's storage),
 * which can't be had: a small HTTP server on 127.0.0.1. GET serves files from a data folder
 * (the query is ignored; a folder gives its index.html); POST stores the body it gets and
 * answers 201. Run it with
 *   java stubs/localserver/LocalServer.java [port] [data folder]
 * (8765 and stubs/server-data by default).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalServer {

	public static final int PORT = 8765;

	private static LocalServer running;

	private final File data;
	private final HttpServer server;
	/** Every request as "METHOD /path?query", and the bodies POSTed, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

	private LocalServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The server on the default port with the default data folder, started once per process. */
	public static synchronized LocalServer get() throws IOException {
		if (running == null) {
			running = new LocalServer(PORT, new File("stubs/server-data"));
		}
		return running;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		requests.add(method + " " + exchange.getRequestURI());
		System.err.println("local server: " + method + " " + exchange.getRequestURI());
		byte[] body = read(exchange.getRequestBody());
		try {
			// Any method other than GET, not only POST, takes the store-and-201 branch.
			if (method.equals("GET")) {
				File file = new File(data, path).getCanonicalFile();
				if (file.isDirectory()) {
					file = new File(file, "index.html");
				}
				// A path that resolves outside the data folder (for example through ..), or that
				// names no file, gets 404 with no body.
				if (!file.getPath().startsWith(data.getCanonicalPath()) || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				byte[] content = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", type(file.getName()));
				exchange.sendResponseHeaders(200, content.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(content);
				}
			} else {
				// The body is decoded as UTF-8 whatever charset the request declares.
				bodies.add(new String(body, "UTF-8"));
				exchange.sendResponseHeaders(201, -1);
			}
		} finally {
			exchange.close();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String type(String name) {
		if (name.endsWith(".json")) {
			return "application/json";
		}
		if (name.endsWith(".html")) {
			return "text/html";
		}
		if (name.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		File folder = new File(args.length > 1 ? args[1] : "stubs/server-data");
		new LocalServer(port, folder);
		System.out.println("serving " + folder + " on 127.0.0.1:" + port);
	}
}

/*
 * Performs HTTP GET or POST requests for JavaScript and returns the status, the headers and the
 * body as JSON. sendRequest reads positional arguments, createRequest builds the request for the
 * method, and caller headers are applied afterwards. executeRequest then sends the request through
 * a GzippingHttpClient and converts the response with responseToJson.
 */
package com.seldania.sdk.phonegap;

import android.util.Log;

import com.seldania.sdk.phonegap.api.Plugin;
import com.seldania.sdk.phonegap.api.PluginResult;
import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.Util;
import com.seldania.sdk.util.http.GzippingHttpClient;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPlugin extends Plugin {

	private static final String SEND_REQUEST_ACTION = "sendRequest";

	@Override
	public PluginResult execute(String action, JSONArray arguments,
			String callbackId) {
		// Errors thrown while reading the arguments or building the request surface here as ERROR
		// results carrying the exception message.
		try {
			if (SEND_REQUEST_ACTION.equals(action)) {
				return this.sendRequest(arguments);
			}
		} catch (Exception e) {
			BtLog
					.log(Log.WARN, "An exception occurred while invoking the HttpPlugin", e);
			return new PluginResult(PluginResult.Status.ERROR, e.getMessage());
		}
		return new PluginResult(PluginResult.Status.ERROR,
				String
						.format(
								"HttpPlugin does not have the specified action, action=\"%s\"",
								action));
	}

	private PluginResult sendRequest(JSONArray arguments) throws Exception {
		// The arguments are url, method, body (JSON null for none) and headers (a JSON object or
		// JSON null). The method is upper-cased, so "post" is accepted.
		String url = (String) arguments.get(0);
		String method = (((String) arguments.get(1)).toUpperCase());
		String body = arguments.get(2) == JSONObject.NULL ? null
				: (String) arguments.get(2);

		JSONObject headers = null;
		if (arguments.get(3) != JSONObject.NULL) {
			headers = (JSONObject) arguments.get(3);
		}

		HttpUriRequest request = this.createRequest(url, method, body);
		// Caller headers are set after createRequest, so a caller Content-Type replaces the
		// form-encoded default for POST.
		if (headers != null) {
			this.setHeaders(request, headers);
		}
		return this.executeRequest(request);
	}

	private PluginResult executeRequest(HttpUriRequest request) {
		// A new client is created for each request. Every failure, whether connection, I/O or
		// response conversion, collapses into one generic ERROR message.
		HttpClient client = new GzippingHttpClient();
		try {
			HttpResponse response = client.execute(request);
			JSONObject jsonResponse = responseToJson(response);
			return new PluginResult(PluginResult.Status.OK, jsonResponse);
		} catch (Exception e) {
			return new PluginResult(PluginResult.Status.ERROR,
					"Connection could not be established");
		}
	}

	private void setHeaders(HttpUriRequest request, JSONObject headers)
			throws Exception {
		Iterator<String> keys = headers.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = headers.get(key);
			// Header values are converted with toString, so a number 5 is sent as "5".
			request.setHeader(key, value.toString());
		}
	}

	private HttpUriRequest createRequest(String url, String method, String body)
			throws Exception {
		HttpUriRequest httpRequest;
		// Only GET and POST are supported, and anything else throws. A POST always sends the body
		// as a string entity marked form-urlencoded.
		if ("GET".equals(method)) {
			httpRequest = new HttpGet(url);
		} else if ("POST".equals(method)) {
			HttpPost httpPost = new HttpPost(url);
			httpRequest = httpPost;
			httpPost.setEntity(new StringEntity(body));
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
		} else {
			throw new IllegalArgumentException(
					"Method not supported, method=\"" + method + "\"");
		}
		return httpRequest;
	}

	private static final JSONObject responseToJson(HttpResponse response)
			throws JSONException, IOException {
		JSONObject result = new JSONObject();
		JSONObject headersJson = new JSONObject();
		Header[] headers = response.getAllHeaders();
		for (Header header : headers) {
			// Headers that repeat a name overwrite each other in the JSON, so only the last value
			// of, for example, several Set-Cookie headers remains.
			headersJson.put(header.getName(), header.getValue());
		}
		result.put("httpCode", response.getStatusLine().getStatusCode());
		result.put("headers", headersJson);
		// With no entity the body is an empty string, so the result always has httpCode, headers
		// and responseBody.
		result.put("responseBody", response.getEntity() == null ? "" : Util.toString(response.getEntity().getContent()));
		return result;
	}
}

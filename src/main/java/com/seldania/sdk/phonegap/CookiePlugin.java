package com.seldania.sdk.phonegap;

import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import com.seldania.sdk.phonegap.api.Plugin;
import com.seldania.sdk.phonegap.api.PluginResult;
import com.seldania.sdk.util.BtLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookiePlugin extends Plugin {
	/**
	 * This captures one name=value pair per match. The name may not start with '=', ';' or
	 * whitespace, and the value runs up to the next ';' or '$'. For example, "sid=abc; theme=dark"
	 * yields (sid, abc) and (theme, dark).
	 */
	private static final Pattern KEY_VALUE_EXTRACTOR = Pattern
			.compile("([^=;\\s][^=;]*)=([^;$]*)");

	private static final String GET_COOKIES_ACTION = "getCookies";
	private static final String DELETE_COOKIE_ACTION = "deleteCookie";

	@Override
	public PluginResult execute(String action, JSONArray arguments,
			String callbackId) {
		// Any exception, including a missing argument, becomes an ERROR result carrying the
		// exception message. An unrecognised action falls through to the ERROR below.
		try {
			if (GET_COOKIES_ACTION.equals(action)) {
				return this.getCookies(arguments);
			}
			if (DELETE_COOKIE_ACTION.equals(action)) {
				return this.deleteCookie(arguments);
			}
		} catch (Exception e) {
			BtLog
					.log(Log.WARN, "An exception occurred while invoking the HttpPlugin", e);
			return new PluginResult(PluginResult.Status.ERROR, e.getMessage());
		}
		return new PluginResult(PluginResult.Status.ERROR,
				String
						.format(
								"CookiePlugin does not have the specified action, action=\"%s\"",
								action));
	}

	private PluginResult getCookies(JSONArray arguments) throws JSONException {
		String urlString = arguments.getString(0);
		if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
			urlString = "http://" + urlString; // resolvable domain required to
												// get cookies string
		}
		// The reported domain is the host of the queried URL, because the cookie string holds only
		// name and value pairs.
		String domain = Uri.parse(urlString).getHost();
		String cookiesString = CookieManager.getInstance().getCookie(urlString);
		JSONArray cookies = new JSONArray();
		// If no cookies exist for the URL, the result is an empty array with OK status.
		if (cookiesString == null) {
			return new PluginResult(PluginResult.Status.OK, cookies);
		}

		Matcher matcher = KEY_VALUE_EXTRACTOR.matcher(cookiesString);
		while (matcher.find()) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", matcher.group(1));
			jsonObject.put("value", matcher.group(2));
			jsonObject.put("domain", domain);
			cookies.put(jsonObject);
		}
		return new PluginResult(PluginResult.Status.OK, cookies);
	}

	private PluginResult deleteCookie(JSONArray arguments) throws JSONException {
		boolean deleted = false;
		// The arguments are the base URL, a relative path and the cookie name, in that order.
		String startUrlString = arguments.getString(0);
		String relPath = arguments.getString(1);
		String name = arguments.getString(2);

		if (!startUrlString.startsWith("http://") && !startUrlString.startsWith("https://")) {
			startUrlString = "http://" + startUrlString; // resolvable domain
															// required to get
															// cookies string
		}
		if (relPath.startsWith("/")) {
			relPath = relPath.substring(1);
		}

		Uri startUri = Uri.parse(startUrlString);
		Uri uri = Uri.withAppendedPath(startUri, relPath);
		String fullUrlString = uri.toString();
		String cookiesString = CookieManager.getInstance().getCookie(
				fullUrlString);
		// If the URL has no cookies, getCookie returns null and split throws. execute turns that
		// into an ERROR result.
		String[] splitCookies = cookiesString.split(";\\s*");

		for (String cookie : splitCookies) { // loop thru cookies to see if
												// cookie exists
			if (matchesName(name, cookie)) {
				deleted = true;
				break;
			}
		}

		if (deleted) { // if cookie exists, delete it
			// The cookie is expired by overwriting it with Max-Age=0. The result reports whether a
			// cookie with that name was found.
			CookieManager.getInstance().setCookie(fullUrlString,
					name + "=deleted; Max-Age=0");
		}

		return new PluginResult(PluginResult.Status.OK, deleted);
	}

	private boolean matchesName(String name, String cookie) {
		// The name is quoted so that it matches literally, and the match is anchored at the start
		// with '='. So "id" matches "id=5" but not "sid=5" or "idx=5".
		Pattern compile = Pattern.compile("^" + Pattern.quote(name) + "=");
		Matcher matcher = compile.matcher(cookie);
		return matcher.find();
	}
}

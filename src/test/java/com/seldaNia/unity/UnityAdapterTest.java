/*
 * Drives the Unity adapter and the SDK beneath it against the local server. setUp launches the
 * host activity, resets the SDK's initialised flag and the adapter's shared layout through
 * reflection, and points the params download at the server, so every test starts uninitialised.
 * The server's request log spans all tests, so counts are taken before each action and compared
 * afterwards. Tests cover banner and app wall init, cached params and one-time conversions,
 * overlay visibility, URL, script and destroy, the disabled flag, the page's plugin bridge with
 * its callbacks, HttpHelper's attempt counts, and a page that fails to load.
 */
package com.seldaNia.unity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.GarveVex.SchoolOfDragons.UnityHost;
import com.GarveVex.SchoolOfDragons.UnityMessages;
import com.seldania.sdk.EnvironmentInfo;
import com.seldania.sdk.InitializeTask;
import com.seldania.sdk.LoadAdPageTask;
import com.seldania.sdk.SeldaNia;
import com.seldania.sdk.StoreType;
import com.seldania.sdk.UrlBuilder;
import com.seldania.sdk.except.RetriesExhaustedException;
import com.seldania.sdk.params.ParamsFile;
import com.seldania.sdk.params.ParamsFileParser;
import com.seldania.sdk.phonegap.api.BTWebViewDelegate;
import com.seldania.sdk.util.Debug;
import com.seldania.sdk.util.http.GzippingHttpClient;
import com.seldania.sdk.util.http.HttpHelper;

import localserver.LocalServer;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityAdapterTest {

	private static final String BASE = "http://127.0.0.1:8765/seldania/";

	@Rule
	public UnityMessages unity = new UnityMessages();

	private LocalServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.get();
		activity = UnityHost.launch();
		// a new app process: the SDK and the adapter start uninitialised
		reset(SeldaNia.class, "isInitialized", false);
		reset(UnityAdapter.class, "layout", null);
		// Points the params file URL at the local server; the other debug URLs stay null.
		Debug.DEBUGGING_OFF.setDebugUrls(BASE + "params.xml", null, null, null, null, null);
	}

	/**
	 * Writes a static field even when it is private; null as the target works only because each
	 * field reset here is static.
	 */
	private static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Copies the request log into an array before scanning, so the scan doesn't walk the live
	 * collection while new requests arrive.
	 */
	private int count(String prefix) {
		int n = 0;
		for (String request : server.requests.toArray(new String[0])) {
			n += request.startsWith(prefix) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Settles up to 20 rounds and returns even if the count is still short, leaving the next
	 * assertions to report the failure.
	 */
	private void awaitRequests(String prefix, int n) {
		for (int i = 0; i < 20 && count(prefix) < n; i++) {
			UnityHost.settle();
		}
	}

	/**
	 * Reads the adapter's private mWebView, the overlay that holds the ad views.
	 */
	private static WebView overlay(UnityAdapter ad) throws Exception {
		Field field = UnityAdapter.class.getDeclaredField("mWebView");
		field.setAccessible(true);
		return (WebView) field.get(ad);
	}

	@Test
	public void bannerInitFetchesParamsLoadsPageSendsBeaconAndConversions() throws Exception {
		int params = count("GET /seldania/params.xml");
		int conversions = count("GET /seldania/api/1.0/ad_install.json");
		UnityAdapter ad = new UnityAdapter();
		// The arguments are ad type, app id and Unity object name, then two flags; in the APPWALL
		// test below, "true" in the fifth position turns the close button on.
		ad.Init("BANNER", "app-1", "Ads", "true", "false");
		assertTrue(SeldaNia.isInitialized());
		WebView banner = (WebView) SeldaNia.getBanner();
		FrameLayout layout = (FrameLayout) overlay(ad).getParent();
		// The adapter's layout is added as the second child of the content view, on top of the
		// host activity's own view.
		assertSame(layout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1));
		assertEquals(75, overlay(ad).getLayoutParams().height);

		// A first launch sends two conversion requests, counted from the number taken before Init;
		// params are fetched only once.
		awaitRequests("GET /seldania/api/1.0/ad_install.json", conversions + 2);
		assertEquals(params + 1, count("GET /seldania/params.xml"));
		assertEquals(conversions + 2, count("GET /seldania/api/1.0/ad_install.json"));
		// Keeps the last ad_index request, the launch beacon, whose query must carry auid 5001 and
		// the app id.
		String beacon = null;
		for (String request : server.requests.toArray(new String[0])) {
			beacon = request.startsWith("GET /seldania/api/1.0/ad_index.xml?") ? request : beacon;
		}
		assertTrue(beacon, beacon.contains("auid=5001") && beacon.contains("c.app_id=app-1"));
		for (int i = 0; i < 20 && shadowOf(banner).getLastLoadDataWithBaseURL() == null; i++) {
			UnityHost.settle();
		}
		// The banner page is loaded as data, with the banner URL, including its platform query, as
		// the base.
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().baseUrl.startsWith(BASE + "appwall/banner?platform=android-"));
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("Ad: appwall/banner"));
		// Init leaves the params cached as a file in the cache directory.
		assertTrue(new File(activity.getCacheDir(), "cachedParamsFile").isFile());
		assertFalse(SeldaNia.isDisabled());
	}

	@Test
	public void cachedParamsAreUsedWhileFreshAndConversionsOnlyOnFirstLaunch() throws Exception {
		// Builds the environment and URL builder directly, so InitializeTask runs without the
		// adapter.
		EnvironmentInfo env = new EnvironmentInfo(activity.getApplication(), activity, "app-2", StoreType.GOOGLE_PLAY, null, Debug.DEBUGGING_OFF);
		UrlBuilder urls = Debug.DEBUGGING_OFF.getDebugUrlBuilder(env);
		final ParamsFile[] got = new ParamsFile[1];
		InitializeTask.CompletionListener listener = new InitializeTask.CompletionListener() {
			@Override
			public void onInitializationComplete(ParamsFile paramsFile) {
				got[0] = paramsFile;
			}
		};
		int params = count("GET /seldania/params.xml");
		int conversions = count("GET /seldania/api/1.0/ad_install.json");
		int beacons = count("GET /seldania/api/1.0/ad_index.xml");
		// The first run fetches params and sends the two conversions, and the listener receives
		// parsed params carrying beacon auid 5001.
		new InitializeTask(urls, env, listener).execute();
		awaitRequests("GET /seldania/api/1.0/ad_install.json", conversions + 2);
		UnityHost.settle();
		assertEquals("5001", got[0].launchBeaconAuid);
		got[0] = null;

		// The second run waits for its own beacon, which makes two in all. Across both runs params
		// were fetched only once and no extra conversions were sent.
		new InitializeTask(urls, env, listener).execute();
		awaitRequests("GET /seldania/api/1.0/ad_index.xml", beacons + 2);
		UnityHost.settle();
		assertNotNull(got[0]);
		assertEquals(params + 1, count("GET /seldania/params.xml"));
		assertEquals(conversions + 2, count("GET /seldania/api/1.0/ad_install.json"));
	}

	@Test
	public void unknownAdTypeShowsNothing() throws Exception {
		UnityAdapter ad = new UnityAdapter();
		// An unsupported ad type leaves the overlay empty and logs that it was not accepted,
		// without throwing.
		ad.Init("VIDEO", "app-1", "Ads", "false", "false");
		assertEquals(0, overlay(ad).getChildCount());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged |= item.msg.contains("adType - VIDEO. not accepted");
		}
		assertTrue(logged);
	}

	@Test
	public void visibilityUrlScriptAndDestroyReachTheOverlay() throws Exception {
		UnityAdapter ad = new UnityAdapter();
		ad.Init("APPWALL", "app-1", "Ads", "false", "true");
		// With "true" as the fifth Init argument, the SDK reports the close button as on.
		assertTrue(SeldaNia.getCloseButton());
		WebView view = overlay(ad);
		View wall = view.getChildAt(0);
		assertSame(SeldaNia.getAppWall(), wall);
		// The app wall starts hidden, and SetVisibility switches the overlay between VISIBLE and
		// GONE.
		assertEquals(View.GONE, view.getVisibility());
		ad.SetVisibility(true);
		assertEquals(View.VISIBLE, view.getVisibility());
		ad.SetVisibility(false);
		assertEquals(View.GONE, view.getVisibility());
		ad.LoadURL(BASE + "interstitial.html");
		assertEquals(BASE + "interstitial.html", shadowOf(view).getLastLoadedUrl());
		// EvaluateJS runs the script by loading it as a javascript: URL in the overlay.
		ad.EvaluateJS("go()");
		assertEquals("javascript:go()", shadowOf(view).getLastLoadedUrl());

		// The page reaches Unity through a JavaScript interface named "Unity"; its call method
		// forwards the string to the object's CallFromJS.
		Object unityInterface = shadowOf(view).getJavascriptInterface("Unity");
		unityInterface.getClass().getMethod("call", String.class).invoke(unityInterface, "clicked");
		assertEquals("clicked", unity.last("Ads.CallFromJS"));

		ViewGroup layout = (ViewGroup) view.getParent();
		// Destroy detaches the overlay and leaves the shared layout empty.
		ad.Destroy();
		assertNull(view.getParent());
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void viewIsDisabledOnlyWhenParamsSaySo() throws Exception {
		EnvironmentInfo env = new EnvironmentInfo(activity.getApplication(), activity, "app-3", StoreType.GOOGLE_PLAY, null, Debug.DEBUGGING_OFF);
		// checkDisabled is false until params arrive, and params with enabled set to false flip
		// it. The interstitial still loads, with a base URL ending in "&header=0".
		BTWebViewDelegate delegate = new BTWebViewDelegate(activity, new UrlBuilder(env), env, BTWebViewDelegate.Template.APP_INTERSTITIAL);
		assertFalse(delegate.checkDisabled());
		ParamsFile params = new ParamsFile();
		params.appIntersitialUrl = BASE + "interstitial.html?platform={platform}";
		params.enabled = false;
		delegate.onInitializationComplete(params);
		assertTrue(delegate.checkDisabled());
		for (int i = 0; i < 20 && shadowOf(delegate.getAppView()).getLastLoadDataWithBaseURL() == null; i++) {
			UnityHost.settle();
		}
		assertTrue(shadowOf(delegate.getAppView()).getLastLoadDataWithBaseURL().baseUrl.endsWith("&header=0"));
	}

	/**
	 * Calls the page's "PluginManager" bridge exec the way script would, with callback id "cb",
	 * and returns its direct result. Results reach the page as javascript: URLs, so it settles up
	 * to 20 rounds until the last loaded URL has that scheme. Callers load about:blank first when
	 * an earlier javascript: URL would otherwise end the wait at once.
	 */
	private String exec(WebView view, String service, String action, String args, boolean async) throws Exception {
		Object bridge = shadowOf(view).getJavascriptInterface("PluginManager");
		Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class, boolean.class);
		exec.setAccessible(true);
		String result = (String) exec.invoke(bridge, service, action, "cb", args, async);
		for (int i = 0; i < 20 && !String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("javascript:"); i++) {
			UnityHost.settle();
		}
		return result;
	}

	@Test
	public void pageReachesPluginsAndGetsTheirResults() throws Exception {
		EnvironmentInfo env = new EnvironmentInfo(activity.getApplication(), activity, "app-4", StoreType.GOOGLE_PLAY, null, Debug.DEBUGGING_OFF);
		WebView view = new BTWebViewDelegate(activity, new UrlBuilder(env), env, BTWebViewDelegate.Template.BANNER).getAppView();

		// Sets two cookies for the host; getCookies answers with a JSON array in "message", which
		// the regex cuts out of the callback URL, with b second.
		CookieManager.getInstance().setCookie("http://127.0.0.1/", "a=1");
		CookieManager.getInstance().setCookie("http://127.0.0.1/", "b=2");
		exec(view, "CookiePlugin", "getCookies", "[\"127.0.0.1\"]", false);
		JSONArray cookies = new JSONArray(shadowOf(view).getLastLoadedUrl().replaceFirst(".*\"message\":(\\[.*\\]),.*", "$1"));
		assertEquals("b", cookies.getJSONObject(1).getString("name"));
		assertEquals("2", cookies.getJSONObject(1).getString("value"));
		assertEquals("127.0.0.1", cookies.getJSONObject(1).getString("domain"));
		// Deleting b by domain, path and name answers true, and a later lookup given a full https
		// URL still finds a.
		assertTrue(exec(view, "CookiePlugin", "deleteCookie", "[\"127.0.0.1\", \"/\", \"b\"]", false).contains("\"message\":true"));
		exec(view, "CookiePlugin", "getCookies", "[\"https://127.0.0.1\"]", false);
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("\"name\":\"a\""));

		view.loadUrl("about:blank");
		// An async request returns an empty string at once, and the outcome arrives as a success
		// callback with status 1 and the response body escaped as a JSON string.
		assertEquals("", exec(view, "HttpPlugin", "sendRequest", "[\"" + BASE + "api/1.0/ad_install.json\", \"get\", null, null]", true));
		assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("javascript:PhoneGap.callbackSuccess(\"cb\",{\"status\":1,"));
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("\"responseBody\":\"{\\\"status\\\":\\\"ok\\\"}\\n\""));

		assertTrue(exec(view, "App", "clearCache", "[]", false).startsWith("{\"status\":1,"));
		view.loadUrl("about:blank");
		// An unknown service produces an error callback with status 2 and
		// CLASS_NOT_FOUND_EXCEPTION. Arguments that aren't JSON give status 4, both as the return
		// value and in an error callback.
		exec(view, "Nothing", "x", "[]", true);
		assertEquals("javascript:PhoneGap.callbackError(\"cb\",{\"status\":2,\"message\":\"CLASS_NOT_FOUND_EXCEPTION\",\"keepCallback\":false});", shadowOf(view).getLastLoadedUrl());
		assertTrue(exec(view, "App", "clearCache", "not json", false).startsWith("{\"status\":4,"));
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:PhoneGap.callbackError(\"cb\",{\"status\":4,"));
	}

	@Test
	public void missingConversionsFailedAttemptsAndAFailedPageAreHandled() throws Exception {
		// A params file holding only enabled yields an empty conversion id list rather than null.
		ParamsFile params = new ParamsFileParser().parse(new ByteArrayInputStream("<params><enabled>true</enabled></params>".getBytes("UTF-8")));
		assertTrue(params.conversionIds.isEmpty());

		int missing = count("GET /seldania/missing.html");
		try {
			// The first HttpHelper argument sets how many requests it makes before throwing: 2
			// here and 3 below, each visible in the server log.
			new HttpHelper(2, 0).executeHttpRequest(new GzippingHttpClient(), new HttpGet(BASE + "missing.html"));
			fail();
		} catch (RetriesExhaustedException e) {
			assertEquals(missing + 2, count("GET /seldania/missing.html"));
		}
		// With the interrupt flag set, all three attempts are still made and the flag survives;
		// Thread.interrupted checks it and clears it, so later tests run uninterrupted.
		Thread.currentThread().interrupt();
		try {
			new HttpHelper(3, 1).executeHttpRequest(new GzippingHttpClient(), new HttpGet(BASE + "missing.html"));
			fail();
		} catch (RetriesExhaustedException e) {
			assertTrue(Thread.interrupted());
			assertEquals(missing + 3, count("GET /seldania/missing.html"));
		}

		final String[] failed = new String[1];
		// This page is not served, so onAdPageFailedToLoad must have set a message after one
		// settle.
		new LoadAdPageTask(BASE + "no page", "agent", new LoadAdPageTask.CompletionListener() {
			@Override
			public void onAdPageLoaded(String adPage) {
			}

			@Override
			public void onAdPageFailedToLoad(int errorCode, String errorMessage) {
				failed[0] = errorMessage;
			}
		}).execute();
		UnityHost.settle();
		assertNotNull(failed[0]);
	}
}

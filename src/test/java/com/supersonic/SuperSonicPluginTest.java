/*
 * Tests the Unity plugin for brand-connect offers and the offer wall against the local server.
 * Every call goes through SuperSonicPlugin.instance(), and results come back as Unity messages
 * read through the rule. Request URLs in the server log show which key, user and custom parameters
 * were sent, with SDKPluginType=Unity always added. Tests cover init success and failure, showing
 * offers in turn until none remain, opening the offer wall, and how pause, resume and release hold
 * or drop work.
 */
package com.supersonic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.GarveVex.SchoolOfDragons.UnityHost;
import com.GarveVex.SchoolOfDragons.UnityMessages;
import com.lanrania.sdk.android.FullScreenAdActivity;
import com.lanrania.sdk.android.LanraNiaPublisherAgent;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperSonicPluginTest {

	@Rule
	public UnityMessages unity = new UnityMessages();

	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.get();
		UnityHost.launch();
	}

	/**
	 * Returns the latest logged GET whose path starts with the given one, or null if there is
	 * none.
	 */
	private String lastRequest(String path) {
		String found = null;
		for (String request : server.requests) {
			if (request.startsWith("GET " + path)) {
				found = request;
			}
		}
		return found;
	}

	@Test
	public void initReportsOffersAndCreditsWithPluginTypeAdded() throws Exception {
		// Custom parameters arrive as a JSON object string and are added to the offers query next
		// to the plugin type.
		SuperSonicPlugin.instance().initializeBrandConnect("key1", "user1", true, "{\"level\":\"3\"}");
		JSONObject init = new JSONObject(unity.last("SuperSonicAndroidManager.onInitSuccess"));
		assertEquals(2, init.getInt("availableAds"));
		assertEquals(5, init.getInt("firstAdCredit"));
		assertEquals(15, init.getInt("totalCredits"));
		String request = lastRequest("/lanrania/offers.json");
		assertTrue(request, request.contains("applicationKey=key1&applicationUserId=user1"));
		assertTrue(request, request.contains("level=3") && request.contains("SDKPluginType=Unity"));

		// A string that isn't JSON adds no custom parameters, so the query ends with the user id
		// and the plugin type.
		SuperSonicPlugin.instance().initializeBrandConnect("key1", "user1", true, "not json");
		unity.all();
		assertTrue(lastRequest("/lanrania/offers.json").endsWith("applicationUserId=user1&SDKPluginType=Unity"));
	}

	@Test
	public void initFailureReachesUnity() throws Exception {
		// Copies the offer wall URL into the offers URL meta-data, so init requests that page for
		// its offers; onInitFail then reaches Unity as a description object.
		Bundle metaData = RuntimeEnvironment.getApplication().getPackageManager()
				.getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
				.putString(LanraNiaPublisherAgent.OFFERS_URL, metaData.getString(LanraNiaPublisherAgent.OFFERWALL_URL));
		SuperSonicPlugin.instance().initializeBrandConnect("key1", "user1", true, "");
		assertTrue(unity.last("SuperSonicAndroidManager.onInitFail").startsWith("{\"description\""));
	}

	@Test
	public void eachShowPlaysTheNextOfferThenNoMoreOffers() throws Exception {
		SuperSonicPlugin.instance().initializeBrandConnect("key1", "user1", true, null);
		unity.all();
		// Each show starts a FullScreenAdActivity for the next offer in order, and finishing it
		// sends onAdFinished with that campaign's name.
		for (String campaign : new String[] {"Dragon Eggs", "Flight School"}) {
			SuperSonicPlugin.instance().showBrandConnect();
			UnityHost.settle();
			List<Activity> screens = UnityHost.startActivities();
			assertTrue(screens.get(0) instanceof FullScreenAdActivity);
			screens.get(0).finish();
			UnityHost.closeFinished();
			JSONObject finished = new JSONObject(unity.last("SuperSonicAndroidManager.onAdFinished"));
			assertEquals(campaign, finished.getString("campaignName"));
		}
		// The second offer grants 10 credits. noMoreOffers is sent, with an empty message, only
		// once both offers are used.
		assertEquals(10, new JSONObject(unity.last("SuperSonicAndroidManager.onAdFinished")).getInt("receivedCredits"));
		assertNull(unity.last("SuperSonicAndroidManager.noMoreOffers"));
		SuperSonicPlugin.instance().showBrandConnect();
		assertEquals("", unity.last("SuperSonicAndroidManager.noMoreOffers"));
	}

	@Test
	public void offerWallOpensPageForKeyUserAndParameters() throws Exception {
		// The offer wall opens through an ACTION_VIEW intent whose URL leads with key and user,
		// then carries the custom parameters and the plugin type.
		SuperSonicPlugin.instance().showOfferWall("key2", "user2", false, "{\"age\":\"9\"}");
		UnityHost.settle();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		String url = page.getDataString();
		assertTrue(url, url.startsWith("http://127.0.0.1:8765/lanrania/offerwall.html?applicationKey=key2&applicationUserId=user2"));
		assertTrue(url, url.contains("age=9") && url.contains("SDKPluginType=Unity"));
	}

	@Test
	public void lifecycleCallsReachTheAgentsQueue() throws Exception {
		SuperSonicPlugin.instance().initializeBrandConnect("key1", "user1", true, null);
		unity.all();
		// While paused, init doesn't reach the server. Resume lets it run, and the 300 ms sleep
		// gives the agent's thread time to send the request.
		SuperSonicPlugin.instance().applicationPaused();
		SuperSonicPlugin.instance().initializeBrandConnect("key3", "user3", true, null);
		assertFalse(String.valueOf(lastRequest("/lanrania/offers.json")).contains("key3"));
		SuperSonicPlugin.instance().applicationResumed();
		unity.all();
		Thread.sleep(300);
		assertTrue(lastRequest("/lanrania/offers.json").contains("key3"));
		SuperSonicPlugin.instance().applicationStopped();
		SuperSonicPlugin.instance().applicationRestarted();

		// After release, show starts no screen and sends no noMoreOffers message.
		SuperSonicPlugin.instance().release();
		SuperSonicPlugin.instance().showBrandConnect();
		UnityHost.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(unity.last("SuperSonicAndroidManager.noMoreOffers"));
	}
}

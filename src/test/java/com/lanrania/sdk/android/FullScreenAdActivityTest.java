/*
 * Tests the full-screen interstitial activity against the local server. show() packs an Offer and
 * a Config into the launch intent, and the activity lays out nothing until reading() delivers its
 * first accelerometer event. adImage then settles background work until the server's image
 * arrives. Tests cover the impression request, the delayed close button, a tap opening the click
 * URL once, the timer closing the ad, the image loader reusing its dispatchers, and CacheManager's
 * blocking queue and storage check.
 */
package com.lanrania.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.GarveVex.SchoolOfDragons.UnityHost;
import com.android.volley.NetworkDispatcher;
import com.lanrania.sdk.android.precache.CacheManager;
import com.lanrania.sdk.android.precache.Campaign;
import com.lanrania.sdk.android.precache.SSAImageLoader;
import com.lanrania.sdk.data.Config;
import com.lanrania.sdk.data.Interstitial;
import com.lanrania.sdk.data.Offer;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdActivityTest {

	private static final String BASE = "http://127.0.0.1:8765/lanrania/";

	private LocalServer server;
	private SensorManager sensors;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.get();
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The activity reacts to accelerometer events, so a sensor must exist before it starts or
		// reading() has no listener to reach.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/**
	 * showX decides whether the close button ends up enabled, and the 3000 ms timer is what
	 * timerClosesTheAd waits out. Each test passes its own impression path so its request can be
	 * picked out of the shared server log.
	 */
	private FullScreenAdActivity show(boolean showX, String impression) {
		Interstitial interstitial = new Interstitial();
		interstitial.setUrl(BASE + "ad.png");
		interstitial.setCountImpression(BASE + impression);
		interstitial.setWidth(320);
		interstitial.setHeight(480);
		Offer offer = new Offer();
		offer.setClickUrl(BASE + "landing.html");
		offer.setInterstitial(interstitial);
		Config config = new Config();
		config.setShowX(showX);
		config.setTimerMilliseconds(3000);
		config.setCloseButtonUrl(BASE + "close.png");
		config.setCloseButtonWidth(30);
		config.setCloseButtonHeight(30);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenAdActivity.class)
				.putExtra(FullScreenAdActivity.PARCEL_OFFER, offer)
				.putExtra(FullScreenAdActivity.PARCEL_CONFIG, config)
				.putExtra(FullScreenAdActivity.ORIENTATION, Integer.valueOf(Configuration.ORIENTATION_PORTRAIT))
				.putExtra(FullScreenAdActivity.ROTATION, 0);
		return Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().get();
	}

	private ViewGroup root(FullScreenAdActivity activity) {
		// The activity's root layout is the first child of the content frame, and the ad is added
		// to it as a child.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private ImageView adImage(FullScreenAdActivity activity) throws Exception {
		// Looks the image up by view id 1. It settles up to 10 rounds until a drawable is set, and
		// returns the view either way so the caller's assertion reports a missing image.
		ImageView image = activity.findViewById(1);
		for (int i = 0; i < 10 && image.getDrawable() == null; i++) {
			UnityHost.settle();
		}
		return image;
	}

	/**
	 * Sends one accelerometer event with the given x and y and a z of 0 to every registered
	 * listener.
	 */
	private void reading(float x, float y) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {x, y, 0f}).build());
	}

	@Test
	public void firstReadingLaysOutAdLoadsImageAndReportsImpression() throws Exception {
		FullScreenAdActivity activity = show(true, "impression.json?ad=1");
		// The root stays empty until a sensor reading arrives.
		assertEquals(0, root(activity).getChildCount());

		reading(0f, 9.81f);
		assertEquals(1, root(activity).getChildCount());
		ImageView image = adImage(activity);
		assertNotNull(image.getDrawable());
		// The impression request is made off the main thread, so the test settles up to 10 times
		// until the server has logged it.
		for (int i = 0; i < 10 && !server.requests.contains("GET /lanrania/impression.json?ad=1"); i++) {
			UnityHost.settle();
		}
		assertTrue(server.requests.contains("GET /lanrania/impression.json?ad=1"));

		// a second reading in another pose doesn't lay out again
		reading(9.81f, 0f);
		assertEquals(1, root(activity).getChildCount());

		// Advancing the main looper 1100 ms runs the delayed tasks queued so far. After that the
		// close button, the image's sibling at index 1, is visible and enabled because showX was
		// true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		View close = ((ViewGroup) image.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, close.getVisibility());
		assertTrue(close.isEnabled());
		close.performClick();
		assertTrue(activity.isFinishing());

		// Counts Volley NetworkDispatcher threads before and after asking for the image loader
		// again, which checks that getImageLoader starts no new dispatchers.
		int dispatchers = volleyDispatchers();
		SSAImageLoader.getImageLoader(activity);
		assertEquals(dispatchers, volleyDispatchers());
	}

	private static int volleyDispatchers() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			count += thread instanceof NetworkDispatcher ? 1 : 0;
		}
		return count;
	}

	@Test
	public void cacheKeepsBlockingCampaignsAndSeesStorageUnmounted() {
		// Storage must read as mounted for the first check; the state is then switched to
		// unmounted to see the method follow the change.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CacheManager cache = new CacheManager(RuntimeEnvironment.getApplication());
		Campaign campaign = new Campaign();
		campaign.put("id", "egg-7");
		// The queue is read back as a list, and the stored campaign keeps its "id" entry.
		cache.setBlockingCampaignsArray(new LinkedBlockingQueue<Campaign>(Arrays.asList(campaign)));
		Campaign stored = cache.getBlockingCampaignsArray().get(0);
		assertEquals("egg-7", stored.get("id"));

		assertTrue(cache.isExternalStorageAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(cache.isExternalStorageAvailable());
	}

	@Test
	public void tapOpensClickUrlOnceAndCloses() throws Exception {
		FullScreenAdActivity activity = show(false, "impression.json?ad=2");
		reading(0f, 9.81f);
		ImageView image = adImage(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// With showX false, the close button stays disabled even after the delay.
		assertFalse(((ViewGroup) image.getParent()).getChildAt(1).isEnabled());

		// Two taps start only one activity, so the second tap doesn't open the link again; the
		// first tap also finishes the screen.
		image.performClick();
		image.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(BASE + "landing.html", opened.getDataString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timerClosesTheAd() throws Exception {
		FullScreenAdActivity activity = show(false, "impression.json?ad=3");
		reading(-9.81f, 0f);
		adImage(activity);
		// At 2000 ms of the 3000 ms timer the ad is still open, and another 1100 ms carries it
		// past the limit so the activity finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(activity.isFinishing());
	}
}

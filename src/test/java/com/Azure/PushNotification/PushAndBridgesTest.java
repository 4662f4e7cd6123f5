/*
 * Robolectric tests that call the app's bridges the way Unity scripts do and check what comes
 * back. They cover push registration with a notification hub through both Register classes,
 * notifications posted when a push broadcast arrives, the upload batches of the LocalyticsPlugin
 * session, and ObrorioManager's offerwall events. setUp launches the app through UnityHost.
 * Results are read from the UnityMessages rule, Robolectric's log shadow and the shadow
 * NotificationManager.
 */
package com.Azure.PushNotification;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarveVex.SchoolOfDragons.FuhuIAP;
import com.GarveVex.SchoolOfDragons.UnityHost;
import com.GarveVex.SchoolOfDragons.UnityMessages;
import com.ixsafen.LocalyticsPlugin;
import com.ixsafen.LocalyticsPluginBase;
import com.obrorio.android.unity.ObrorioManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndBridgesTest {

	/**
	 * The endpoint is the loopback address, so any connection built from this string targets the
	 * test machine.
	 */
	private static final String HUB = "Endpoint=sb://127.0.0.1/;SharedAccessKeyName=Listen;SharedAccessKey=k";

	@Rule
	public UnityMessages unity = new UnityMessages();

	private Application app;

	@Before
	public void setUp() throws Exception {
		UnityHost.launch();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the last matching message, not the first, or null when none matches. For logs "a1",
	 * "b", "a2" and the substring "a", it returns "a2".
	 */
	private static String logged(String tag, String contains) {
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			found = item.msg.contains(contains) ? item.msg : found;
		}
		return found;
	}

	/**
	 * Only the notification posted with id 1 is read. A later post with that id replaces the
	 * earlier one, so this returns the newest.
	 */
	private Notification posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void gcmRegistrationReachesHubWithTagsAndUnity() throws Exception {
		// Registration runs inside the constructor. The tags array is expected in the hub request
		// joined by commas, as in level1,en.
		new Register("hub", HUB, "1234", "Dragons", new String[] {"level1", "en"});
		String id = unity.last("AzurePushNotifcation.OnRegisterSuccess");
		String registration = logged("NotificationHub", "<Tags>level1,en</Tags>");
		assertTrue(registration, registration.contains("<PNSHandle>gcm-"));
		// The id is captured before the second registration, because the failing call below must
		// not be mistaken for it.
		assertEquals(36, id.length());

		// An empty sender id must fail and report INVALID_SENDER to Unity's failure method.
		new Register("hub", HUB, "", "Dragons", new String[0]);
		assertTrue(unity.last("AzurePushNotifcation.OnRegisterFailed").contains("INVALID_SENDER"));
	}

	@Test
	public void gcmPushBecomesNotificationThatOpensUnity() throws Exception {
		new Register("hub", HUB, "1234", "Dragons", new String[0]);
		unity.all();
		// The category must be the app's package for the GCM receive broadcast to match.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Your dragon is hungry"));
		// Lets the receiver's background work post back to the main looper before the notification
		// is read.
		UnityHost.settle();
		Notification notification = posted();
		assertEquals("Dragons", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your dragon is hungry", notification.extras.getString(Notification.EXTRA_TEXT));
		// The auto-cancel bit means tapping the notification removes it.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Tapping the notification starts FuhuIAP, the launcher activity.
		assertEquals(FuhuIAP.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void admRegistersWithHubAndHandlesItsIntents() throws Exception {
		new com.Azure.PushNotificationAmzon.Register("hub", HUB, "Amazon", new String[] {"en"});
		// Registration may start activities or services. startActivities creates them and delivers
		// their intents.
		UnityHost.settle();
		UnityHost.startActivities();
		assertTrue(unity.last("AzurePushNotifcation.OnRegisterSuccess") != null);
		assertTrue(logged("NotificationHub", "<Tags>en</Tags>").contains("<PNSHandle>adm-"));

		// Registering again with other tags must produce a fresh hub request with the new tag.
		new com.Azure.PushNotificationAmzon.Register("hub", HUB, "Amazon", new String[] {"fr"});
		assertTrue(unity.last("AzurePushNotifcation.OnRegisterSuccess") != null);
		assertTrue(logged("NotificationHub", "<Tags>fr</Tags>").contains("<PNSHandle>adm-"));

		// With no current Unity activity, the pushes below must still be handled without one.
		UnityPlayer.currentActivity = null;
		app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("message", "Flight time"));
		// A registration error and an unregistered notice go through the same REGISTRATION action
		// and are told apart by their extras.
		app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("unregistered", "adm-1"));
		UnityHost.settle();
		UnityHost.startActivities();
		// Gives background work that finished after settle time to post the notification.
		Thread.sleep(200);
		assertEquals("Amazon", posted().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Flight time", posted().extras.getString(Notification.EXTRA_TEXT));
		assertEquals(FuhuIAP.class.getName(), shadowOf(posted().contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(logged("KAAzure", "Register Error: SERVICE_NOT_AVAILABLE") != null);
		assertTrue(logged("NotificationHub", "unregistered") != null);
	}

	@Test
	public void localyticsSessionOpensTagsAndClosesOnPause() throws Exception {
		// Clears the singleton through reflection so the session starts fresh. onPause with no
		// instance must log nothing.
		Field instance = LocalyticsPluginBase.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LocalyticsPlugin.onPause();
		assertTrue(ShadowLog.getLogsForTag("Localytics").isEmpty());

		LocalyticsPlugin plugin = LocalyticsPlugin.instance();
		plugin.setLoggingEnabled(true);
		// Opening the session uploads at once, with the key and the custom dimensions.
		plugin.startSessionWithCustomDimensions("key", new String[] {"dragon", "rider"});
		assertTrue(logged("Localytics", "upload [open key [dragon, rider]]") != null);
		plugin.tagEvent("hatched");
		plugin.tagEventWithAttributes("level_up", "{\"level\":\"2\"}");
		// Invalid JSON attributes still record the event, just without attributes.
		plugin.tagEventWithAttributes("bad", "not json");
		plugin.tagScreen("map");
		plugin.setCustomerData("email", "a@b.c");
		plugin.setProfileAttribute("age", "9");
		// Pausing uploads everything queued since the open, in call order, followed by close.
		LocalyticsPlugin.onPause();
		assertTrue(logged("Localytics", "upload [event hatched, event level_up {level=2}, event bad, screen map, customer email=a@b.c, profile age=9, close]") != null);
		LocalyticsPlugin.onResume();
		// The reopened session sends only the key, so the dimensions are not carried over to it.
		assertTrue(logged("Localytics", "upload [open key]") != null);
	}

	@Test
	public void offerwallEventsReachTheRegisteredUnityObject() throws Exception {
		// Before a Unity object is registered, balance changes send nothing.
		ObrorioManager.staticUpdateVcBalance("gems", 5);
		ObrorioManager.staticInitiateBalanceChecks();
		assertTrue(unity.all().isEmpty());

		ObrorioManager.staticRegisterUnitySendMessage("Offers", "OnEvent");
		assertEquals("unity.1.0", ObrorioManager.staticGetSdkVersion());
		ObrorioManager.staticUpdateVcBalance("gems", 20);
		ObrorioManager.staticInitiateBalanceChecks();
		// The second check sees an unchanged balance, so only one message arrives.
		ObrorioManager.staticInitiateBalanceChecks();
		assertEquals(1, unity.all().size());
		assertEquals("balance_update", unity.last("Offers.OnEvent"));
		// Withdrawing returns the whole balance and zeroes it.
		assertEquals(20, ObrorioManager.staticWithdrawBalance("gems"));
		assertEquals(0, ObrorioManager.staticWithdrawBalance("gems"));

		assertFalse(ObrorioManager.staticIsAvailable("vid-1"));
		ObrorioManager.staticStartAvailabilityCheck("vid-1");
		assertTrue(ObrorioManager.staticIsAvailable("vid-1"));

		// These parameters are expected in the JSON the offerwall dialog shows: 'f' as "FEMALE",
		// the age as the string "9", and the cleared key absent.
		ObrorioManager.staticSetGender('f');
		ObrorioManager.staticSetAge(9);
		ObrorioManager.staticSetCustomParam("source", "map");
		ObrorioManager.staticSetCustomParam("drop", "x");
		ObrorioManager.staticClearCustomParam("drop");
		ObrorioManager.staticOpen("vid-1", 1);
		assertEquals("offerwall_open", unity.last("Offers.OnEvent"));
		Dialog offerwall = ShadowDialog.getLatestDialog();
		// The dialog's content root has the TextView with the request text as its first child.
		ViewGroup content = offerwall.findViewById(android.R.id.content);
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(shown, shown.contains("\"gender\":\"FEMALE\"") && shown.contains("\"age\":\"9\"") && shown.contains("\"source\":\"map\""));
		assertFalse(shown.contains("drop"));
		// Dismissing the dialog must send offerwall_close.
		offerwall.dismiss();
		assertEquals("offerwall_close", unity.last("Offers.OnEvent"));
	}
}

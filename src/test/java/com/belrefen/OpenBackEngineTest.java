/*
 * Runs the SDK end to end against LocalServer: start, update and stop, campaign checks that post
 * notifications, custom trigger operators, SMS triggers, push payload entry points, token refresh,
 * asset downloads and goal uploads. setUp gives every test a fresh process with an active wifi
 * network. Much of the work finishes off the calling thread, so tests wait with
 * OpenBackTesting.await on a visible effect, such as a notification, a server request count or a
 * stored value. The server is shared, so request counts are always compared with a count taken
 * earlier instead of being checked as absolute numbers.
 */
package com.belrefen;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Telephony;

import com.GarveVex.SchoolOfDragons.UnityHost;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenBackEngineTest {

    private Application context;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = OpenBackTesting.freshProcess();
        server = LocalServer.get();
        // With wifi active, network-gated uploads and downloads run without waiting for a
        // connection change.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns null until a notification with this id has been posted, which lets awaitNotification
     * poll on it.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private int requests(String prefix) {
        int n = 0;
        // Iterates a snapshot array, so requests recorded while counting do not disturb the loop.
        for (String request : server.requests.toArray(new String[0])) {
            n += request.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private void startDemo() throws Exception {
        // The count taken before start lets the wait tell a new fetch of the demo list apart from
        // fetches made by earlier tests.
        final int lists = requests("GET /openback/blob/app-message/demo.json");
        OpenBack.start(new OpenBack.Config(context).setOpenBackAppCode("demo").setUserEmail("rider@example.com"));
        assertTrue(OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the request alone does not mean the three campaigns
                // are stored yet.
                return requests("GET /openback/blob/app-message/demo.json") > lists
                        && CampaignDatabase.getInstance(context).getAll().size() == 3;
            }
        }));
        UnityHost.settle();
    }

    private boolean awaitNotification(final int id) throws Exception {
        return OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notification(id) != null;
            }
        });
    }

    @Test
    public void startChecksItsInputThenStoresTheCampaignList() throws Exception {
        try {
            // A null context and an empty app code are both rejected with OpenBackException, and
            // neither leaves the SDK started.
            OpenBack.start(new OpenBack.Config(null));
            fail();
        } catch (OpenBackException expected) {
        }
        try {
            OpenBack.start(new OpenBack.Config(context).setOpenBackAppCode(""));
            fail();
        } catch (OpenBackException expected) {
        }
        assertFalse(OpenBack.isStarted(context));
        int users = requests("POST /openback/queue/sdkcreateuserqueue/messages");
        int sent = server.bodies.size();
        startDemo();
        assertTrue(OpenBack.isStarted(context));
        assertEquals(users + 1, requests("POST /openback/queue/sdkcreateuserqueue/messages"));
        // Strips the XML tags so that only the Base64 text remains, which decodes to the
        // create-user JSON.
        String post = server.bodies.get(sent).replaceAll("</?\\w+>", "");
        assertTrue(new String(android.util.Base64.decode(post, 0), "UTF-8").contains("\"Email\":\"rider@example.com\""));
        assertFalse(OpenBackConfig.isWifiOnly(context));
        assertTrue(OpenBackConfig.isSmsCampaignEnabled(context));
        assertNull(notification(101));

        try {
            // Once started, the app code cannot be changed through update.
            OpenBack.update(new OpenBack.Config(context).setOpenBackAppCode("other"));
            fail();
        } catch (OpenBackException expected) {
        }
        // The sender id is applied asynchronously, so the test waits for it to appear in
        // PushTokenStore.
        OpenBack.update(new OpenBack.Config(context).setGcmSenderId("1234"));
        assertTrue(OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1234".equals(PushTokenStore.getSenderId(context));
            }
        }));
        // The update that was refused left the stored app id unchanged.
        assertEquals("demo", Prefs.getSdkAppId(context));
        OpenBack.stop(context);
        assertFalse(OpenBack.isStarted(context));
    }

    @Test
    public void checkDeliversCampaignsWhoseTriggersAreMetOnce() throws Exception {
        startDemo();
        int polls = requests("POST /openback/queue/poll-logs/messages");
        // Custom trigger 1 set to "Gold" is what lets the demo campaign shown as notification 101
        // fire, while 103 stays unshown.
        OpenBack.setCustomTrigger(context, OpenBack.CUSTOM_TRIGGER_1, "Gold");
        OpenBack.checkCampaignsNow(context);
        assertTrue(awaitNotification(101));
        Notification push = notification(101);
        assertEquals("A golden egg", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your golden dragon egg is ready to hatch", push.extras.getString(Notification.EXTRA_TEXT));
        // A delivered push is also added to the app inbox.
        assertEquals("A golden egg", OpenBack.appInbox(context).getAllMessages().get(0).getTitle());
        assertTrue(requests("POST /openback/queue/poll-logs/messages") > polls);
        assertNull(notification(103));
        // a tap marks its inbox entry read and brings the app to the front
        push.contentIntent.send();
        UnityHost.settle();
        assertEquals(0, OpenBack.appInbox(context).getUnreadMessageCount());
        assertTrue(shadowOf(context).getNextStartedActivity().getBooleanExtra(OpenBack.OPENBACK_TO_FRONT_EXTRA, false));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the shown notification so the second check can prove the campaign is not
        // delivered again.
        manager.cancelAll();
        final int checked = requests("POST /openback/queue/poll-logs/messages");
        OpenBack.checkCampaignsNow(context);
        // The result is not asserted; a new poll-log post only signals that the second check has
        // finished.
        OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests("POST /openback/queue/poll-logs/messages") > checked;
            }
        });
        assertNull(notification(101));
        // Still a single inbox entry, so the campaign was delivered once.
        assertEquals(1, OpenBack.appInbox(context).getMessageCount());

        OpenBack.stop(context);
        // Even after stop, a boot broadcast queues a campaign check through OpenBackService.
        new OpenBackReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent queued = shadowOf(context).getNextStartedService();
        assertEquals(OpenBackService.ACTION_CHECK_CAMPAIGNS, queued.getAction());
    }

    @Test
    public void customTriggerOperatorsCompareSavedValues() throws Exception {
        // Started without an app code; the test then replaces the campaign table directly instead
        // of fetching the demo list.
        OpenBack.start(new OpenBack.Config(context));
        Campaign over = push(20, "Level over 5");
        over.TrigCust2 = "5";
        over.TrigCustOperator2 = ">";
        Campaign listed = push(21, "Listed");
        listed.TrigCust3 = "red";
        listed.TrigCustOperator3 = "=";
        Campaign not = push(22, "Not blue");
        not.TrigCust4 = "blue";
        not.TrigCustOperator4 = "!=";
        Campaign unset = push(23, "Unset");
        unset.TrigCust5 = "x";
        Campaign email = push(24, "Email");
        email.MediaTypeCode = "EMAIL";
        email.TrigCust4 = "blue";
        email.TrigCustOperator4 = "!=";
        // Worked cases: 7 > 5 fires campaign 20; the list ["green", "red"] contains "red", so 21
        // fires; 1.5 != "blue" fires 22; slot 5 is never set, so 23 does not fire; 24 matches like
        // 22 but is an EMAIL campaign and is never marked shown.
        CampaignDatabase.getInstance(context).replaceAll(Arrays.asList(over, listed, not, unset, email));

        OpenBack.setCustomTrigger(context, 2, 7);
        OpenBack.setCustomTrigger(context, 3, new ArrayList<>(Arrays.asList("green", "red")));
        OpenBack.setCustomTrigger(context, 4, 1.5f);
        OpenBack.setCustomTrigger(context, 11, "ignored");
        OpenBack.checkCampaignsNow(context);
        // Waiting for 22 alone is enough, because 20 and 21 are then checked directly after it.
        assertTrue(awaitNotification(22));
        assertTrue(notification(20) != null && notification(21) != null);
        assertNull(notification(23));
        assertFalse(CampaignTracker.wasShown(context, 24));
    }

    /**
     * NotificationId equals the campaign id, so notification(id) finds the push; TrigCustomEnabled
     * makes the TrigCust fields set by callers take effect.
     */
    private static Campaign push(int id, String title) {
        Campaign campaign = new Campaign();
        campaign.SdkTrigId = id;
        campaign.NotificationId = id;
        campaign.MediaTypeCode = "ONLINE-PUSH";
        campaign.MsgPushType = "MESSAGE";
        campaign.MsgPushTitle = title;
        campaign.MsgPushMessage = title;
        campaign.TrigCustomEnabled = true;
        return campaign;
    }

    @Test
    public void smsFromTheCampaignsNumberOpensItsScreen() throws Exception {
        startDemo();
        byte[] pdu = OpenBackDataTest.hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp");
        new OpenBackSmsReceiver().onReceive(context, sms);
        // The receiver itself only queues a service carrying an INCOMING_SMS trigger event; the
        // matching happens later in that service.
        assertEquals("INCOMING_SMS", CampaignIntents.getTriggerEvent(shadowOf(context).peekNextStartedService()).EventType);
        // Waits until the queued service has been taken, so the check below sees its finished
        // result.
        OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(context).peekNextStartedService() == null;
            }
        });
        // No stored campaign lists the sender's number yet, so campaign 2 is not shown.
        assertFalse(CampaignTracker.wasShown(context, 2));

        Campaign stables = CampaignDatabase.getInstance(context).getAll().get(1);
        // Gives the second stored campaign the sender number parsed from this PDU, and replaceAll
        // leaves it as the only campaign.
        stables.TrigNumberPhoneNo = "+31641600986";
        CampaignDatabase.getInstance(context).replaceAll(Arrays.asList(stables));
        new OpenBackSmsReceiver().onReceive(context, sms);
        assertTrue(OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CampaignTracker.wasShown(context, 2);
            }
        }));
    }

    @Test
    public void pushPayloadsAreDeliveredAndBadOnesRefused() throws Exception {
        String json = new Gson().toJson(push(30, "Pushed"));
        Bundle data = new Bundle();
        // A bundle without an "OpenBack" entry, and then one whose entry is not valid JSON, are
        // both refused with false.
        assertFalse(OpenBack.handleGcmMessage(context, "sender", data));
        data.putString("OpenBack", "{not json");
        assertFalse(OpenBack.handleGcmMessage(context, "sender", data));
        data.putString("OpenBack", json);
        assertTrue(OpenBack.handleGcmMessage(context, "sender", data));
        // handleGcmMessage posts the notification before returning, so no wait is needed.
        assertEquals("Pushed", notification(30).extras.getString(Notification.EXTRA_TITLE));

        Bundle fcm = new Bundle();
        fcm.putString("from", "sender");
        fcm.putString("OpenBack", new Gson().toJson(push(31, "Fcm")));
        // The RemoteMessage takes its data from the bundle, with "from" set to the sender.
        assertTrue(OpenBack.handleFcmMessage(context, new RemoteMessage(fcm)));
        assertTrue(notification(31) != null);

        fcm.putString("OpenBack", new Gson().toJson(push(32, "Service")));
        // Drives the messaging service directly with a MESSAGING_EVENT intent, so the notification
        // is already posted when startCommand returns.
        Robolectric.buildService(OpenBackFcmMessagingService.class,
                new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtras(fcm)).create().startCommand(0, 1);
        assertTrue(notification(32) != null);
        fcm.putString("OpenBack", new Gson().toJson(push(33, "Gcm")));
        // This broadcast path is asynchronous, so it is the only push check that has to wait.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName()).putExtras(fcm));
        assertTrue(awaitNotification(33));
    }

    @Test
    public void tokensReachTheTokenStore() {
        OpenBack.refreshToken(context, "t1");
        assertEquals("t1", PushTokenStore.getToken(context));
        // A NEW_TOKEN intent to the messaging service replaces the stored token.
        Robolectric.buildService(OpenBackFcmMessagingService.class,
                new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "t2")).create().startCommand(0, 1);
        assertEquals("t2", PushTokenStore.getToken(context));
        Robolectric.buildService(OpenBackFcmInstanceIdService.class).create().startCommand(0, 1);
        assertTrue(PushTokenStore.getToken(context).startsWith("fcm-"));
        PushTokenStore.setSenderId(context, "1234");
        // The GCM instance-id listener runs only after a sender id is set here, and its token
        // replaces the "fcm-" one.
        Robolectric.buildService(OpenBackGcmInstanceIDListenerService.class).create().startCommand(0, 1);
        assertTrue(PushTokenStore.getToken(context).startsWith("iid-"));
    }

    @Test
    public void assetServiceDownloadsAndTracksState() throws Exception {
        final File file = MediaFileUtils.getFile(context, 40);
        // One job downloads an existing file and the other requests a path the server does not
        // serve.
        OpenBackAssetService.enqueueWork(context, new Intent()
                .putExtra(OpenBackAssetService.EXTRA_CAMPAIGN_ID, 40L)
                .putExtra(OpenBackAssetService.EXTRA_URL_STRING, "http://127.0.0.1:8765/lanrania/ad.png")
                .putExtra(OpenBackAssetService.EXTRA_FILE_PATH, file.getPath()));
        OpenBackAssetService.enqueueWork(context, new Intent()
                .putExtra(OpenBackAssetService.EXTRA_CAMPAIGN_ID, 41L)
                .putExtra(OpenBackAssetService.EXTRA_URL_STRING, "http://127.0.0.1:8765/none.png")
                .putExtra(OpenBackAssetService.EXTRA_FILE_PATH, MediaFileUtils.getFile(context, 41).getPath()));
        assertTrue(OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until asset 40 reaches state 2 and asset 41 reaches state 3.
                return AssetStore.getAssetState(context, 40) == 2 && AssetStore.getAssetState(context, 41) == 3;
            }
        }));
        assertTrue(file.length() > 0);
        // The failed download leaves no file at its path.
        assertFalse(MediaFileUtils.getFile(context, 41).exists());
    }

    @Test
    public void goalIsUploaded() throws Exception {
        final int goals = requests("POST /openback/queue/goal-logs/messages");
        // logGoal returns true once it accepts the goal; the upload then happens in the
        // background, so the test waits for a new goal-logs post.
        assertTrue(OpenBack.logGoal(context, "hatched", 2, 9.5));
        assertTrue(OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests("POST /openback/queue/goal-logs/messages") > goals;
            }
        }));
        OpenBack.gdprForgetUser(context, true);
        // Forgetting the user opts the SDK out, and after that logGoal refuses further goals.
        assertTrue(OptOutChecker.isOptedOut(context));
        assertFalse(OpenBack.logGoal(context, "hatched", 3, 1));
        OpenBack.coppaCompliant(context, true);
        // The COPPA flag is stored in Prefs under "CoppaCompliant".
        assertTrue(Prefs.get(context).getBoolean("CoppaCompliant", false));
    }
}

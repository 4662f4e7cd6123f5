/*
 * Covers the data side of the SDK: the app inbox and its broadcasts, poll-log storage and upload,
 * user-info privacy rules, the HTTP helper, SMS and phone-number parsing, and campaign
 * persistence. Every test begins from OpenBackTesting.freshProcess and talks to the shared
 * LocalServer. setUp records every inbox broadcast in arrival order, and lastInboxEvent drains the
 * main looper before reading, because local broadcasts are delivered there. The campaign helper
 * builds interactive display messages with a chosen id, title and expiry; an expiry of 0 keeps a
 * message in the inbox.
 */
package com.belrefen;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenBackDataTest {

    /**
     * Requests under this loopback base are answered by LocalServer; the tests rely on
     * stables.html existing there and missing.html returning 404.
     */
    private static final String BASE = "http://127.0.0.1:8765/openback/";

    private Application context;
    private LocalServer server;
    /**
     * Kept in arrival order, so the last entry is the newest event and the one before it is the
     * event just ahead of it.
     */
    private final List<Intent> inboxEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = OpenBackTesting.freshProcess();
        server = LocalServer.get();
        // Registered before any test code runs, so the broadcasts sent by the very first
        // addMessage are also captured.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                inboxEvents.add(intent);
            }
        }, new IntentFilter(OpenBackAppInbox.OPENBACK_APP_INBOX));
    }

    /**
     * Every campaign shares NotificationId 7 and points at the stables page, which makes it an
     * actionable inbox message; the body is derived from the title.
     */
    private Campaign campaign(long id, String title, long expires) {
        Campaign campaign = new Campaign();
        campaign.SdkTrigId = id;
        campaign.Title = title;
        campaign.Body = title + " body";
        campaign.MsgExpireEpoch = expires;
        campaign.MediaTypeCode = "INTERACTIVE-DISPLAY-MESSAGE";
        campaign.MsgInteractiveDisplayTypeId = 1;
        campaign.MsgInteractiveDisplayUrl = BASE + "stables.html";
        campaign.NotificationId = 7;
        return campaign;
    }

    private Intent lastInboxEvent() {
        // LocalBroadcastManager delivers through a handler on the main looper, so without idling,
        // the latest broadcast may not be in inboxEvents yet.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return inboxEvents.get(inboxEvents.size() - 1);
    }

    @Test
    public void inboxCountsMarksRemovesAndBroadcasts() {
        OpenBackAppInbox inbox = OpenBack.appInbox(context);
        inbox.addMessage(campaign(1, "One", 0), false);
        assertEquals(OpenBackAppInbox.APP_INBOX_MESSAGE_ADDED, lastInboxEvent().getStringExtra("event"));
        assertEquals(1L, lastInboxEvent().getLongExtra("unread", -1));
        inbox.addMessage(campaign(2, "Two", 0), false);
        // Added as already read, so it is the only read message, while "One" and "Two" make up the
        // unread count of 2.
        inbox.addMessage(campaign(3, "Three", 0), true);

        assertEquals(3, inbox.getMessageCount());
        assertEquals(2, inbox.getUnreadMessageCount());
        assertEquals("Three", inbox.getReadMessages().get(0).getTitle());
        ArrayList<OpenBackAppInboxMessage> unread = inbox.getUnreadMessages();
        assertEquals(2, unread.size());
        assertTrue(inbox.markMessageAsRead(unread.get(0)));
        // Passes true even though the first entry was already marked read just before.
        assertTrue(inbox.markMessagesAsRead(unread));
        // With nothing left unread, this call reports false.
        assertFalse(inbox.markAllMessagesAsRead());
        assertEquals(0, inbox.getUnreadMessageCount());

        inbox.addMessage(campaign(4, "Four", 0), false);
        // Given a newly built Campaign with the same values rather than the inbox message object,
        // and it still marks message 4 read and broadcasts the read event.
        inbox.markMessageRead(campaign(4, "Four", 0));
        assertEquals(OpenBackAppInbox.APP_INBOX_MESSAGE_READ, lastInboxEvent().getStringExtra("event"));
        assertEquals(0, inbox.getUnreadMessageCount());

        ArrayList<OpenBackAppInboxMessage> all = inbox.getAllMessages();
        assertTrue(inbox.removeMessage(all.get(0)));
        // The inbox holds four messages here; index 0 went above, and subList(1, 3) removes
        // indexes 1 and 2, leaving one.
        assertTrue(inbox.removeMessages(new ArrayList<>(all.subList(1, 3))));
        assertEquals(1, inbox.getMessageCount());
        assertTrue(inbox.removeAllMessages());
        // Message 3 was already removed by removeAllMessages, so removing it again reports false.
        assertFalse(inbox.removeMessage(all.get(3)));
        assertEquals(0, inbox.getMessageCount());
    }

    @Test
    public void expiredMessagesArePurgedBeforeEveryRead() {
        OpenBackAppInbox inbox = OpenBack.appInbox(context);
        inbox.addMessage(campaign(1, "Kept", 0), false);
        // Expires a minute from now, so it survives the purge.
        inbox.addMessage(campaign(2, "Later", TimeUtils.now() + 60000), false);
        assertEquals(2, inbox.getMessageCount());
        // Already one second past expiry. It is purged before the added event reports its count,
        // so the count is 2, not 3, and the expired broadcast lands just before that added event.
        inbox.addMessage(campaign(3, "Gone", TimeUtils.now() - 1000), false);
        // purged by the count that the added event reports
        assertEquals(2L, lastInboxEvent().getLongExtra("unread", -1));
        Intent expired = inboxEvents.get(inboxEvents.size() - 2);
        assertEquals(OpenBackAppInbox.APP_INBOX_MESSAGE_EXPIRED, expired.getStringExtra("event"));
        assertEquals(2, inbox.getAllMessages().size());
    }

    @Test
    public void executingAMessageMarksItReadAndOpensItsScreen() {
        OpenBackAppInbox inbox = OpenBack.appInbox(context);
        // Interactive display messages are actionable; the plain OFFLINE-PUSH MESSAGE below is
        // not, which is how the loop tells the two apart.
        inbox.addMessage(campaign(1, "Web", 0), false);
        Campaign plain = campaign(2, "Plain", 0);
        plain.MediaTypeCode = "OFFLINE-PUSH";
        plain.MsgPushType = "MESSAGE";
        inbox.addMessage(plain, false);

        OpenBackAppInboxMessage web = null;
        OpenBackAppInboxMessage other = null;
        for (OpenBackAppInboxMessage message : inbox.getAllMessages()) {
            if (message.isActionable()) web = message; else other = message;
        }
        // A non-actionable message cannot be executed and reports false.
        assertFalse(inbox.executeMessage(other));
        assertTrue(inbox.executeMessage(web));
        assertTrue(web.isRead());
        // Executing the web message marked it read, so only the plain one stays unread.
        assertEquals(1, inbox.getUnreadMessageCount());
        // Executing starts OpenBackIdmActivity, with the campaign carried in the intent so that
        // CampaignIntents can read back its id.
        Intent screen = shadowOf(context).getNextStartedActivity();
        assertEquals(OpenBackIdmActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(1, CampaignIntents.getCampaign(screen).SdkTrigId);
    }

    /**
     * Installs a connected active network through the Robolectric shadow, either wifi or mobile;
     * sendPollLogs refuses to upload while on mobile.
     */
    private void setWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * getCount returns a long; the cast lets assertEquals compare it with int literals.
     */
    private static int count(PollLogDatabase db) {
        return (int) db.getCount();
    }

    @Test
    public void pollLogsFollowLevelOptOutAndGdpr() {
        PollLogDatabase db = PollLogDatabase.getInstance(context);
        // At the default poll data level a MEDIUM event is not stored, while the IMPORTANT one
        // below is.
        PollLogsHelper.logUserEvent(context, "MEDIUM_EVENT", PollLogsHelper.PollLogLevel.MEDIUM);
        assertEquals(0, count(db));
        PollLogsHelper.logCampaignEvent(context, campaign(5, "C", 0), "IMPORTANT_EVENT", PollLogsHelper.PollLogLevel.IMPORTANT);
        assertEquals(1, count(db));

        android.database.Cursor cursor = db.getAllLogs();
        cursor.moveToFirst();
        PollLogModel log = new PollLogModel(cursor);
        cursor.close();
        assertEquals("IMPORTANT_EVENT", log.MsgTrackingIdStep);
        assertEquals(5, log.SdkTrigId);
        // Before GDPR is switched on, every stored log carries a device id.
        assertFalse(log.DeviceId.isEmpty());

        // Settings arrive as a CampaignListModel parsed from JSON, just as they would from the
        // server.
        OpenBackConfig.setSettings(context, new Gson().fromJson("{\"SdkGdprEnabled\":true}", CampaignListModel.class));
        PollLogsHelper.logUserEvent(context, "GDPR_EVENT", PollLogsHelper.PollLogLevel.REQUIRED);
        cursor = db.getAllLogs();
        cursor.moveToLast();
        log = new PollLogModel(cursor);
        cursor.close();
        assertEquals("GDPR_EVENT", log.EventType);
        // With GDPR enabled, the log is still written, but its device id is left empty.
        assertEquals("", log.DeviceId);

        SdkStateManager.setForgetUser(context, true);
        // A forgotten user logs nothing, not even at REQUIRED level, so the count stays at 2.
        PollLogsHelper.logUserEvent(context, "FORGOTTEN", PollLogsHelper.PollLogLevel.REQUIRED);
        assertEquals(2, count(db));
    }

    @Test
    public void userInfoLeavesOutPersonalDataForAForgottenUserOrUnderCoppa() {
        UserInfoExtra extra = new UserInfoExtra();
        extra.FirstName = "Astrid";
        extra.Identity1 = "rider-7";
        UserInfoProvider.setUserInfo(context, "rider@example.com", "+3164", extra);
        UserInfoModel info = UserInfoProvider.getUserInfo(context, false);
        assertEquals("+3164", info.Msisdn);
        // ExtraInfo serializes its fields with lower-case first letters and leaves out fields that
        // were never set.
        assertEquals("{\"firstName\":\"Astrid\",\"identity1\":\"rider-7\"}", info.ExtraInfo.toString());
        SdkStateManager.setForgetUser(context, true);
        // Forgetting the user drops the personal name but keeps the identity field.
        assertEquals("{\"identity1\":\"rider-7\"}", UserInfoProvider.getUserInfo(context, false).ExtraInfo.toString());
        SdkStateManager.setForgetUser(context, false);
        OpenBack.coppaCompliant(context, true);
        // The local COPPA flag blanks the email.
        assertEquals("", UserInfoProvider.getUserInfo(context, false).Email);
        OpenBack.coppaCompliant(context, false);
        OpenBackConfig.setSettings(context, new Gson().fromJson("{\"SdkCoppaEnabled\":true}", CampaignListModel.class));
        // The server-side COPPA setting blanks the phone number even though the local flag is off
        // again.
        assertEquals("", UserInfoProvider.getUserInfo(context, false).Msisdn);
    }

    @Test
    public void sendPollLogsUploadsTheZippedFileAndRemovesExactlyWhatItSent() throws Exception {
        // Level 50 is the setting under which the MEDIUM event logged below ends up in the
        // uploaded file.
        OpenBackConfig.setSettings(context, new Gson().fromJson("{\"SdkPollDataLevel\":50}", CampaignListModel.class));
        setWifi(false);
        assertFalse(PollLogsHelper.sendPollLogs(context));
        setWifi(true);
        PollLogDatabase db = PollLogDatabase.getInstance(context);
        db.getAllLogs().close();
        db.deleteSent();
        PollLogsHelper.logUserEvent(context, "FIRST", PollLogsHelper.PollLogLevel.MEDIUM);
        UserInfoProvider.setUserInfo(context, "rider@example.com", null, null);
        // GDPR is enabled after the email is set, so the uploaded UserInfo must leave out the
        // email.
        OpenBackConfig.setSettings(context, new Gson().fromJson("{\"SdkPollDataLevel\":50,\"SdkGdprEnabled\":true}", CampaignListModel.class));
        // LocalServer is shared across tests, so the new body is found by its index after the
        // bodies already recorded.
        int bodies = server.bodies.size();

        assertTrue(PollLogsHelper.sendPollLogs(context));
        String body = server.bodies.get(bodies);
        // This queue message carries plain JSON inside MessageText, starting with the user id as
        // the username.
        assertTrue(body.startsWith("<QueueMessage><MessageText>{\"username\":\"" + UserInfoProvider.getUserId(context) + "\""));
        // Pulls the quoted value of the "logs" field out of the body; it is Base64 of a zip
        // archive whose first entry is the JSON file.
        String logs = body.replaceFirst(".*\"logs\":\"([^\"]*)\".*", "$1");
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.decode(logs, Base64.DEFAULT)));
        assertEquals("OpenbackData.json", zip.getNextEntry().getName());
        String json = new String(readAll(zip), "UTF-8");
        assertTrue(json, json.contains("\"MsgTrackingIdStep\":\"FIRST\"") && json.contains("\"UserInfo\""));
        // The request-sent log is written after the file is built, so it is not in the upload.
        assertFalse(json.contains("POLLING_REQUEST_SENT"));
        assertFalse(json.contains("rider@example.com"));

        // kept: the two logged after the file was written (request sent, request success)
        assertEquals(2, count(db));
        // The temporary zip file is gone once the upload finishes.
        assertFalse(FileUtils.getFile(context, "OpenbackData.zip").exists());
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or less; ZipInputStream returns -1 at the end of the current
        // entry, so only that entry's bytes are collected.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void httpHelperReturnsStatusCodesAndSendsQueueMessages() throws Exception {
        File file = new File(context.getFilesDir(), "dl/page.html");
        assertEquals(200, HttpRequestHelper.downloadFile(BASE + "stables.html", file.getPath()));
        assertTrue(file.length() > 0);
        // A 404 leaves no file behind at the target path.
        assertEquals(404, HttpRequestHelper.downloadFile(BASE + "missing.html", new File(context.getFilesDir(), "x").getPath()));
        assertFalse(new File(context.getFilesDir(), "x").exists());
        // A URL that cannot be reached yields -1 rather than an HTTP status.
        assertEquals(-1, HttpRequestHelper.downloadFile("http://127.0.0.1:1/none", file.getPath()));
        // A loopback listener on a free port that accepts one connection and closes it at once, so
        // the HTTPS handshake fails partway through.
        final java.net.ServerSocket closing = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    closing.accept().close();
                } catch (Exception ignored) {
                }
            }
        }).start();
        // A handshake failure gives a code between 1100 and 1104 instead of the -1 returned for an
        // unreachable host.
        int ssl = HttpRequestHelper.downloadFile("https://127.0.0.1:" + closing.getLocalPort() + "/x", file.getPath());
        closing.close();
        assertTrue("ssl failure " + ssl, ssl >= 1100 && ssl <= 1104);

        int bodies = server.bodies.size();
        assertEquals(201, HttpRequestHelper.postCreateUserMessage("{\"u\":1}", HttpRequestHelper.AzureEnvironment.CUSTOM, true));
        assertEquals(201, HttpRequestHelper.postRoutingMessage("42", HttpRequestHelper.AzureEnvironment.CUSTOM, true));
        // Checks the first body recorded after the snapshot, which is the create-user post: its
        // JSON is Base64-encoded without line breaks inside the QueueMessage wrapper.
        assertEquals("<QueueMessage><MessageText>" + Base64.encodeToString("{\"u\":1}".getBytes("UTF-8"), Base64.NO_WRAP)
                + "</MessageText></QueueMessage>", server.bodies.get(bodies));
        // The routing message goes to its own queue path, with the sig query parameter that
        // LocalServer expects.
        assertTrue(server.requests.contains("POST /openback/queue/intelligentroutingqueue/messages?sig=local"));

        File goal = new File(context.getFilesDir(), "goal.json");
        FileWriter writer = new FileWriter(goal);
        writer.write("{\"goal\":1}");
        writer.close();
        assertEquals(201, HttpRequestHelper.uploadGoalLogs(goal.getPath(), "user", "demo", "NONE", HttpRequestHelper.AzureEnvironment.CUSTOM, true));
        // The goal upload carries the app code, the encryption name and the file contents as
        // Base64.
        assertTrue(server.bodies.get(server.bodies.size() - 1).contains("\"appcode\":\"demo\",\"encryption\":\"NONE\",\"logs\":\""
                + Base64.encodeToString("{\"goal\":1}".getBytes("UTF-8"), Base64.NO_WRAP) + "\"}"));
        assertEquals(200, HttpRequestHelper.downloadAppMessage("demo", new File(context.getFilesDir(), "list.json").getPath(),
                HttpRequestHelper.AzureEnvironment.CUSTOM, true));
    }

    @Test
    public void smsIntentGivesItsMessages() {
        // The hex string is the raw PDU placed in the intent, and the expected sender and text are
        // asserted below.
        byte[] pdu = hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
        // Mirrors the broadcast the platform sends when an SMS arrives, with a "pdus" array and a
        // "format" extra.
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp");
        SmsMessage[] messages = TelephonyUtils.getSmsMessagesFromIntent(intent);
        assertEquals(1, messages.length);
        assertEquals("+31641600986", messages[0].getDisplayOriginatingAddress());
        assertEquals("How are you?", messages[0].getMessageBody());
    }

    @Test
    public void nationalNumbersTakeTheSimCountrysCallingCode() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("ky");
        // The SIM country decides the calling code: the leading national 0 and the dash are
        // dropped, so "0949-1234" under "ky" becomes "+13459491234", which is the first element of
        // the returned array.
        assertEquals("+13459491234", TelephonyUtils.normalizePhoneNumber(context, "0949-1234")[0]);
        shadowOf(telephony).setSimCountryIso("gy");
        assertEquals("+5926231234", TelephonyUtils.normalizePhoneNumber(context, "06231234")[0]);
        shadowOf(telephony).setSimCountryIso("kz");
        assertEquals("+77012345678", TelephonyUtils.normalizePhoneNumber(context, "07012345678")[0]);
    }

    /**
     * Reads two hex digits per byte; the cast keeps the low 8 bits, so "F0" becomes -16. An odd
     * trailing digit is ignored. It is package-private so that OpenBackEngineTest can reuse it.
     */
    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void campaignRoundTripsThroughJsonAndItsTable() {
        Campaign campaign = new Gson().fromJson("{\"SdkTrigId\":9,\"MediaTypeCode\":\"OFFLINE-PUSH\",\"MsgPushType\":\"URL\","
                + "\"TrigLocaleLanguages\":[\"en\",\"de\"],\"TrigBackLightLevel\":0.5,\"MsgAllowedSeenBefore\":true}", Campaign.class);
        // OFFLINE-PUSH with push type URL counts as actionable.
        assertTrue(campaign.isActionable());
        assertEquals(Arrays.asList("en", "de"), campaign.TrigLocaleLanguages);
        CampaignDatabase db = CampaignDatabase.getInstance(context);
        // replaceAll writes the list into the table, and getAll reads it back through the table's
        // own column mapping.
        db.replaceAll(Arrays.asList(campaign));
        Campaign read = db.getAll().get(0);
        assertEquals(9, read.SdkTrigId);
        assertEquals(Arrays.asList("en", "de"), read.TrigLocaleLanguages);
        // 0.5 is exact in float, so a delta of 0 is enough.
        assertEquals(0.5f, read.TrigBackLightLevel, 0);
        assertTrue(read.MsgAllowedSeenBefore);
        assertEquals(Campaign.PushType.URL, read.getPushType());

        // an empty or NULL list column reads as an empty list, as a new Campaign's lists start
        ContentValues values = new Campaign().toContentValues();
        values.putNull("TrigLocaleLanguages");
        values.put("TrigLocaleRegions", "");
        values.put("SdkTrigId", 10);
        SQLiteDatabase sql = db.getWritableDatabase();
        // Inserted directly with SQLiteDatabase, so getAll has to cope with column values that
        // toContentValues itself would never write.
        sql.insert("Campaigns", null, values);
        Campaign empty = db.getAll().get(1);
        assertEquals(10, empty.SdkTrigId);
        assertTrue(empty.TrigLocaleLanguages.isEmpty());
        assertTrue(empty.TrigLocaleRegions.isEmpty());
    }
}

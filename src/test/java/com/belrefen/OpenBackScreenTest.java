/*
 * Exercises the interactive display screen under Robolectric. Each test builds a Campaign with
 * display(), stores it in the launch intent through show(), starts OpenBackIdmActivity, and then
 * checks which view it filled and what it logged or stored. setUp reopens the SDK's database
 * singletons through OpenBackTesting.freshProcess, so state from one test doesn't carry into the
 * next. Campaign ids follow the display type, and that one number ties together the preference
 * keys, log lines and media file names asserted below. Further tests cover the empty and NFC
 * screens, a pushed image campaign that waits for its file, and AutofitTextView shrinking its
 * text.
 */
package com.belrefen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenBackScreenTest {

    /**
     * Page on the local test server that web campaigns must load exactly; the push case appends
     * "?push" so its load can be told apart from the display URL.
     */
    private static final String URL = "http://127.0.0.1:8765/openback/stables.html";

    private Application context;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the database singletons are rebuilt against this test's
        // application.
        context = OpenBackTesting.freshProcess();
    }

    /**
     * Fills every content field, so whichever field the given display type reads is present. The
     * id is 50 plus the type: type 1 gives 51, type 3 gives 53, and that id reappears in
     * preference keys, log messages and media file lookups.
     */
    private static Campaign display(int type) {
        Campaign campaign = new Campaign();
        campaign.SdkTrigId = 50 + type;
        campaign.MediaTypeCode = "INTERACTIVE-DISPLAY-MESSAGE";
        campaign.MsgInteractiveDisplayTypeId = type;
        campaign.MsgInteractiveDisplayUrl = URL;
        campaign.MsgInteractiveDisplayAppInstallPackageName = "com.example.dragons";
        campaign.MsgInteractiveDisplayCustom = "<b>Custom</b>";
        campaign.MsgInteractiveDisplayImageUrl = "http://127.0.0.1:8765/lanrania/ad.png";
        return campaign;
    }

    /**
     * Drives the screen through create, start and resume with the campaign in its intent; passing
     * null leaves the intent without a campaign.
     */
    private Activity show(Campaign campaign) {
        Intent intent = new Intent(context, OpenBackIdmActivity.class);
        if (campaign != null) CampaignIntents.putCampaign(intent, campaign);
        return Robolectric.buildActivity(OpenBackIdmActivity.class, intent).setup().get();
    }

    /**
     * Searches only the entries captured under the "OpenBack" tag, matching any message that
     * contains the text.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OpenBack")) {
            if (item.msg.contains(message)) return true;
        }
        return false;
    }

    @Test
    public void webCampaignsLoadTheirPageAndCloseRecordsDismissal() {
        Activity activity = show(display(1));
        WebView web = activity.findViewById(R.id.html_content);
        // Type 1 loads the campaign URL unchanged and shows the web view.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        AutofitTextView providedBy = activity.findViewById(R.id.openback_webview_message_provided_by);
        assertEquals("Provided by School of Dragons", providedBy.getText().toString());
        // Closing finishes the screen and records a dismissal under "Dismissed" plus the campaign
        // id, here 50 + 1 = 51.
        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(Prefs.get(context).contains("Dismissed51"));

        // Type 2 ignores the campaign URL and loads the store details page for the install package
        // name, logging a URL success event for campaign 52.
        web = show(display(2)).findViewById(R.id.html_content);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dragons", shadowOf(web).getLastLoadedUrl());
        assertTrue(logged("Log campaign 52 event IDM_URL_SUCCESS"));
        // Makes the shadow application check that started intents resolve, which the mailto link
        // below depends on.
        shadowOf(context).checkActivities(true);
        // A dynamic proxy implements WebResourceRequest and answers every call with the mailto
        // Uri; the client returning true means it took the link itself rather than letting the
        // WebView load it.
        WebResourceRequest mail = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("mailto:rider@example.com"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, mail));
        web = show(display(5)).findViewById(R.id.html_content);
        // Type 5 loads the custom HTML as data rather than as a URL.
        assertEquals("<b>Custom</b>", shadowOf(web).getLastLoadData().data);

        // An offline push whose type is URL also uses the web view, but it loads MsgPushUrl
        // instead of the display URL.
        Campaign push = display(1);
        push.MediaTypeCode = "OFFLINE-PUSH";
        push.MsgPushType = "URL";
        push.MsgPushUrl = URL + "?push";
        web = show(push).findViewById(R.id.html_content);
        assertEquals(URL + "?push", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void imageAndVideoCampaignsShowTheirDownloadedFile() throws Exception {
        // Copies the fixture image into campaign 53's media file, so the type 3 screen finds a
        // downloaded image; the loop ends when read returns -1 at end of stream.
        try (InputStream in = new java.io.FileInputStream("stubs/server-data/lanrania/ad.png");
             FileOutputStream out = new FileOutputStream(MediaFileUtils.getFile(context, 53))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        ImageView image = show(display(3)).findViewById(R.id.image_content);
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, image.getVisibility());

        // An empty file is enough for type 4, because the test checks only the path handed to the
        // VideoView.
        new FileOutputStream(MediaFileUtils.getFile(context, 54)).close();
        Activity activity = show(display(4));
        VideoView video = activity.findViewById(R.id.video_content);
        assertEquals(MediaFileUtils.getFile(context, 54).getAbsolutePath(), shadowOf(video).getVideoPath());
        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenWithoutCampaignAndNfcScreenFinish() {
        // An intent with no campaign makes the screen finish at once; the NFC screen also finishes
        // when started with no extras.
        assertTrue(show(null).isFinishing());
        assertTrue(Robolectric.buildActivity(OpenBackNfcActivity.class).setup().get().isFinishing());
    }

    @Test
    public void pushedImageCampaignIsShownOnceItsFileIsDownloaded() throws Exception {
        // Gets the local server running so the image download can succeed.
        localserver.LocalServer.get();
        android.os.Bundle data = new android.os.Bundle();
        // The campaign arrives as JSON under the "OpenBack" key of the message data.
        data.putString("OpenBack", new com.google.gson.Gson().toJson(display(3)));
        assertTrue(OpenBack.handleGcmMessage(context, "sender", data));
        // Right after handling, campaign 53 is not yet shown because its image has not been
        // fetched.
        assertFalse(CampaignTracker.wasShown(context, 53));
        // Polls while running services and the main looper until the tracker marks campaign 53
        // shown; the poll gives up after await's 10 s limit.
        assertTrue(OpenBackTesting.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CampaignTracker.wasShown(context, 53);
            }
        }));
        assertEquals(2, AssetStore.getAssetState(context, 53));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autofitTextShrinksToItsLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutofitTextView text = new AutofitTextView(activity);
        text.setMaxLines(1);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        activity.setContentView(text);
        // Lays out a 200 by 100 px box to fit against; 40 copies of "a long line " make 480
        // characters, far more than one line holds at 40 px.
        text.layout(0, 0, 200, 100);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 40; i++) line.append("a long line ");
        text.setText(line);
        assertTrue(text.getTextSize() < 40);
        // A single letter fits, so the size goes back to the 40 px set earlier, which shows the
        // shrink is undone for shorter text.
        text.setText("A");
        assertEquals(40, text.getTextSize(), 0);
    }
}

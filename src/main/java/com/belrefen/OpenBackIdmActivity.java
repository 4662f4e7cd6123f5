/*
 * Shows one campaign full screen, read from the launching intent, as a web page, a stored image or
 * a stored video, and logs its display, loading and closing as campaign events. onCreate picks the
 * view: any campaign whose media type is not the interactive display message goes to the web view,
 * and so do URL, APP_INSTALL and CUSTOM interactive messages, while IMAGE and VIDEO get their own
 * layouts. Each setup method inflates its layout, fills the provided-by line with the app name,
 * and wires a close button that records the dismissal and finishes. mPushCampaign is set in
 * onCreate before any setup method runs, and setupHtmlWebViewUrl reads it to choose the URL.
 */
package com.belrefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Keep;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

@Keep
public class OpenBackIdmActivity extends Activity {
    private static final String HTTPS_PLAY_GOOGLE_COM_STORE_APPS_DETAILS_ID = "https://play.google.com/store/apps/details?id=";
    
    /**
     * True when the campaign is not an interactive display message; setupHtmlWebViewUrl reads it
     * to load MsgPushUrl, so it must be assigned before that method is called.
     */
    private boolean mPushCampaign = false;
    /**
     * Set only by the video completion listener; while it is still false, the video close button
     * logs an early-stop event before the exit event.
     */
    private boolean mVideoCompleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getApplicationContext();
        // The title feature is requested before any setContentView call in the setup methods,
        // because requestWindowFeature throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Campaign campaign = CampaignIntents.getCampaign(getIntent());
        // A missing campaign extra finishes the activity before any layout is set and before the
        // displayed event is logged.
        if (campaign == null) {
            Logger.warn("[OpenBackIdmActivity] Campaign extra missing");
            finish();
            return;
        }
        // For a push campaign the idm type is never consulted, and the web view shows the push
        // URL.
        mPushCampaign = campaign.getMediaType() != Campaign.MediaType.INTERACTIVE_DISPLAY_MESSAGE;
        if (mPushCampaign) {
            setupHtmlWebViewUrl(context, campaign);
        } else {
            // URL, APP_INSTALL and CUSTOM share the web view setup, which tells them apart again
            // by idm type to pick what to load.
            switch (campaign.getIdmType()) {
                case URL:
                    setupHtmlWebViewUrl(context, campaign);
                    break;
                case APP_INSTALL:
                    setupHtmlWebViewUrl(context, campaign);
                    break;
                case IMAGE:
                    setupImageView(campaign);
                    break;
                case VIDEO:
                    setupVideoView(campaign);
                    break;
                case CUSTOM:
                    setupHtmlWebViewUrl(context, campaign);
                    break;
            }
        }
        // Logged after the setup method returns, so any started or load event that the setup logs
        // comes first.
        PollLogsHelper.logCampaignEvent(context, campaign, "IDM_DISPLAYED", PollLogsHelper.PollLogLevel.MEDIUM);
    }

    /**
     * Falls back to a fixed placeholder when the helper returns null, so the provided-by format
     * string always receives a value.
     */
    private String getApplicationName() {
        String appName = AppInfoHelper.getAppName(getApplicationContext());
        if (appName == null) {
            appName = "(unknown)";
        }
        return appName;
    }

    /**
     * Plays the file stored under the campaign's SdkTrigId. When no such file exists no path is
     * set, yet start is still called and the started event is logged.
     */
    private void setupVideoView(final Campaign campaign) {
        setContentView(R.layout.openback_video);
        ImageView closeBtn = findViewById(R.id.close_btn);
        VideoView videoView = findViewById(R.id.video_content);
        AutofitTextView message_provided_by = findViewById(R.id.openback_videoview_message_provided_by);
        message_provided_by.setText(String.format(getString(R.string.provided_by), getApplicationName()));
        // The controller is anchored and attached but hidden, so the close button is the only
        // control shown.
        MediaController mediaController = new MediaController(OpenBackIdmActivity.this);
        mediaController.setAnchorView(videoView);
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        File mediaFileVideo = MediaFileUtils.getFile(getApplicationContext(), campaign.SdkTrigId);
        if (mediaFileVideo != null && mediaFileVideo.exists()) {
            videoView.setVideoPath(mediaFileVideo.getAbsolutePath());
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_VIDEO_PLAYING_ERROR", PollLogsHelper.PollLogLevel.MEDIUM);
                // Returning false leaves the error to VideoView; per the MediaPlayer contract the
                // completion listener is then called, which logs the complete event and sets
                // mVideoCompleted.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_VIDEO_COMPLETE", PollLogsHelper.PollLogLevel.MEDIUM);
                mVideoCompleted = true;
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing before completion logs two events, the early stop and then the exit;
                // this exit is logged at IMPORTANT, while the other close buttons use MEDIUM.
                if (!mVideoCompleted) {
                    PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_VIDEO_STOPPED_BEFORE_END", PollLogsHelper.PollLogLevel.MEDIUM);
                }
                PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_EXIT_BUTTON_CLICKED", PollLogsHelper.PollLogLevel.IMPORTANT);
                CampaignTracker.recordDismissal(getApplicationContext(), campaign.SdkTrigId);
                finish();
            }
        });
        videoView.requestFocus();
        videoView.start();
        PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_VIDEO_STARTED", PollLogsHelper.PollLogLevel.MEDIUM);
        videoView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the campaign in a WebView with JavaScript enabled; the page source comes from
     * mPushCampaign and the idm type.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupHtmlWebViewUrl(final Context context, final Campaign campaign) {
        {
            // Both StrictMode policies are saved and replaced, with a permit-all thread policy and
            // an empty VM policy, only while the layout is inflated. The finally block restores
            // them even if inflation throws.
            StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
            StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                setContentView(R.layout.openback_webview);
            } finally {
                StrictMode.setThreadPolicy(policy);
                StrictMode.setVmPolicy(vmPolicy);
            }
        }
        ImageView closeBtn = findViewById(R.id.close_btn);
        WebView htmlContent = findViewById(R.id.html_content);
        AutofitTextView message_provided_by = findViewById(R.id.openback_webview_message_provided_by);
        message_provided_by.setText(String.format(getString(R.string.provided_by), getApplicationName()));
        htmlContent.getSettings().setJavaScriptEnabled(true);
        // Split at API 23, where the WebResourceRequest and WebResourceError form of
        // onReceivedError was added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            htmlContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
                    // The event name carries the numeric error code; for example, a code of -2
                    // gives IDM_URL_FAIL_-2.
                    PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_URL_FAIL_" + errorCode, PollLogsHelper.PollLogLevel.MEDIUM);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http, https and scheme-less links stay in the WebView. Any other scheme,
                    // e.g. mailto:, is handed to another app through ACTION_VIEW; when no app
                    // handles it, the link does nothing.
                    if (isHttp(url)) {
                        // Returning false lets the WebView load the link itself; returning true
                        // below marks it handled after the external intent is tried.
                        return false;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startLinkActivity(intent);
                        return true;
                    }
                }
            });
        } else {
            htmlContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Toast.makeText(context, error.getDescription(), Toast.LENGTH_SHORT).show();
                    // Same toast and event naming as the string-based client, using the code and
                    // description from WebResourceError.
                    PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_URL_FAIL_" + error.getErrorCode(), PollLogsHelper.PollLogLevel.MEDIUM);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (isHttp(request.getUrl())) {
                        return false;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        startLinkActivity(intent);
                        return true;
                    }
                }
            });
        }

        // Push campaigns load MsgPushUrl. Otherwise CUSTOM loads inline HTML, APP_INSTALL loads a
        // store details page, and any other type reaching here loads MsgInteractiveDisplayUrl.
        if (mPushCampaign) {
            htmlContent.loadUrl(campaign.MsgPushUrl);
            // The success event is logged as soon as loading is requested, not when the page
            // finishes; a later load error adds an IDM_URL_FAIL_ event from the client.
            PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_URL_SUCCESS", PollLogsHelper.PollLogLevel.MEDIUM);
        } else {
            if (campaign.getIdmType() == Campaign.IdmType.CUSTOM) {
                // loadData takes the HTML markup itself, with text/html and UTF-8 as its MIME type
                // and encoding.
                htmlContent.loadData(campaign.MsgInteractiveDisplayCustom, "text/html", "UTF-8");
                PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_CUSTOM_HTML_SUCCESS", PollLogsHelper.PollLogLevel.MEDIUM);
            } else {
                if (campaign.getIdmType() == Campaign.IdmType.APP_INSTALL) {
                    // The package name is appended straight after the id= query key at the end of
                    // the constant.
                    htmlContent.loadUrl(HTTPS_PLAY_GOOGLE_COM_STORE_APPS_DETAILS_ID + campaign.MsgInteractiveDisplayAppInstallPackageName);
                    PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_URL_SUCCESS", PollLogsHelper.PollLogLevel.MEDIUM);
                } else {
                    htmlContent.loadUrl(campaign.MsgInteractiveDisplayUrl);
                    PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_URL_SUCCESS", PollLogsHelper.PollLogLevel.MEDIUM);
                }
            }
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the video close button, this one logs no early-stop event and logs the
                // exit at MEDIUM.
                PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_EXIT_BUTTON_CLICKED", PollLogsHelper.PollLogLevel.MEDIUM);
                CampaignTracker.recordDismissal(getApplicationContext(), campaign.SdkTrigId);
                finish();
            }
        });
        htmlContent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a page link in another app; when no app handles it, the link does nothing.
     */
    private void startLinkActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // An intent that no app can handle is only logged, so tapping such a link leaves the
            // current page as it is.
            Logger.logException(e);
        }
    }

    private boolean isHttp(String url) {
        try {
            // Any exception while parsing makes the link count as non-http, which routes it to
            // startLinkActivity.
            return isHttp(Uri.parse(url));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    private boolean isHttp(Uri url) {
        boolean isHttp = false;
        try {
            String scheme = url.getScheme();
            isHttp = (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return isHttp;
    }

    /**
     * Shows the stored image for SdkTrigId. With no file, a null bitmap is set and the view is
     * left empty; the close button is wired either way.
     */
    private void setupImageView(final Campaign campaign) {
        setContentView(R.layout.openback_image);
        ImageView closeBtn = findViewById(R.id.close_btn);
        ImageView imageContent = findViewById(R.id.image_content);
        AutofitTextView message_provided_by = findViewById(R.id.openback_imageview_message_provided_by);
        message_provided_by.setText(String.format(getString(R.string.provided_by), getApplicationName()));
        File mediaFileImage = MediaFileUtils.getFile(getApplicationContext(), campaign.SdkTrigId);
        try {
            imageContent.setImageBitmap(mediaFileImage != null ? BitmapFactory.decodeFile(mediaFileImage.getAbsolutePath()) : null);
        } catch (Exception e) {
            // Only an exception thrown while decoding or setting the bitmap logs
            // IDM_NOT_DISPLAYED; a missing file logs nothing here.
            PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_NOT_DISPLAYED", PollLogsHelper.PollLogLevel.MEDIUM);
            Logger.debug("dim109", e);
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PollLogsHelper.logCampaignEvent(getApplicationContext(), campaign, "IDM_EXIT_BUTTON_CLICKED", PollLogsHelper.PollLogLevel.MEDIUM);
                CampaignTracker.recordDismissal(getApplicationContext(), campaign.SdkTrigId);
                finish();
            }
        });
        imageContent.setVisibility(View.VISIBLE);
    }
}

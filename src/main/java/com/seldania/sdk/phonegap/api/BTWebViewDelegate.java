/*
 * Owns one JavaScript-enabled WebView and its PluginManager. onInitializationComplete stores the
 * params file, picks the ad page URL for the template and downloads it with a LoadAdPageTask on
 * the thread pool; onAdPageLoaded then loads the downloaded HTML into the view with that page's
 * URL as base. The page reaches native code through the exec bridge and through link navigation,
 * both handed to PluginManager. Methods that touch the view post their work to the UI thread.
 */
package com.seldania.sdk.phonegap.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldania.sdk.EnvironmentInfo;
import com.seldania.sdk.LoadAdPageTask;
import com.seldania.sdk.UrlBuilder;
import com.seldania.sdk.params.ParamsFile;
import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.Debug;

/**
 * Holds one ad view (app wall, interstitial or banner): once the params file is known it
 * downloads the ad page for its template and shows it, and it gives the page's JavaScript the
 * native plugins through "PluginManager".
 */
public class BTWebViewDelegate implements LoadAdPageTask.CompletionListener {

    public enum Template {
        APP_WALL,
        APP_INTERSTITIAL,
        BANNER
    }

    private final Activity activity;
    private final UrlBuilder urlBuilder;
    private final EnvironmentInfo envInfo;
    private final Template template;
    /**
     * Created in the constructor, so the delegate has to be built on the UI thread, where WebView
     * must be created.
     */
    private final WebView appView;
    private final PluginManager pluginManager;
    /**
     * Null until onInitializationComplete; checkDisabled reads it.
     */
    private ParamsFile paramsFile;
    /**
     * Only the APP_WALL URL uses it, and only a value set before onInitializationComplete builds
     * that URL.
     */
    private boolean headerShown = true;
    /**
     * The latest download; cancelLoadUrl cancels it and onAdPageLoaded reads its adPageUrl.
     */
    private LoadAdPageTask loadAdPageTask;

    public BTWebViewDelegate(Activity activity, UrlBuilder urlBuilder, EnvironmentInfo envInfo, Template template) {
        this.activity = activity;
        this.urlBuilder = urlBuilder;
        this.envInfo = envInfo;
        this.template = template;
        appView = new WebView(activity);
        appView.getSettings().setJavaScriptEnabled(true);
        pluginManager = new PluginManager(appView, this);
        appView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true from PluginManager keeps the WebView from navigating to the URL; false lets
                // the view load it itself.
                return pluginManager.onOverrideUrlLoading(url);
            }
        });
        // Only exec is exposed to the page, as window.PluginManager, because it alone carries
        // @JavascriptInterface; such calls run on a WebView background thread, not the UI thread.
        appView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String exec(String service, String action, String callbackId, String args, boolean async) {
                // The returned string is what the page's exec call evaluates to.
                return pluginManager.exec(service, action, callbackId, args, async);
            }
        }, "PluginManager");
    }

    public WebView getAppView() {
        return appView;
    }

    /**
     * Has to be called before onInitializationComplete, since the URL is built once there.
     */
    public void setHeaderShown(boolean headerShown) {
        this.headerShown = headerShown;
    }

    /** True only once the params file has said the ads are off. */
    public boolean checkDisabled() {
        // Returns false before any params file arrives, so ads count as enabled until the file
        // says otherwise.
        return paramsFile != null && !paramsFile.enabled;
    }

    public void onInitializationComplete(ParamsFile paramsFile) {
        this.paramsFile = paramsFile;
        String url;
        // BANNER and any other template reach the default branch, so a new Template constant gets
        // the banner URL unless a case is added for it.
        switch (template) {
        case APP_WALL:
            url = urlBuilder.getAppWallUrl(paramsFile, headerShown);
            break;
        case APP_INTERSTITIAL:
            url = urlBuilder.getInterstitialUrl(paramsFile);
            break;
        default:
            url = urlBuilder.getBannerUrl(paramsFile);
            break;
        }
        // Start and end events share the name made from the template so the debug timer can pair
        // them; a failed load records an error event instead of the end.
        envInfo.debug.recordStartEvent(String.format(Debug.EventNames.EVENT_LOAD_ADS_FORMAT, template));
        loadAdPageTask = new LoadAdPageTask(url, appView.getSettings().getUserAgentString(), this);
        // THREAD_POOL_EXECUTOR lets the downloads of several delegates run at once instead of
        // queueing on AsyncTask's serial executor.
        loadAdPageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAdPageLoaded(String adPage) {
        envInfo.debug.recordEndEvent(String.format(Debug.EventNames.EVENT_LOAD_ADS_FORMAT, template));
        // Using the ad page URL as base gives the HTML's relative links and origin the server's
        // address instead of about:blank; the content is declared as UTF-8 HTML.
        appView.loadDataWithBaseURL(loadAdPageTask.adPageUrl, adPage, "text/html", "utf-8", null);
    }

    @Override
    public void onAdPageFailedToLoad(int errorCode, String errorMessage) {
        BtLog.log(Log.ERROR, "Ad page failed to load: " + errorCode + " " + errorMessage);
        envInfo.debug.recordOneTimeEvent(Debug.EventNames.EVENT_LOAD_ERROR);
    }

    /** Runs the script in the page; may be called from any thread. */
    public void sendJavascript(final String statement) {
        // WebView must be used on the UI thread, so the script is posted there and runs as a
        // javascript: URL in the current page.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appView.loadUrl("javascript:" + statement);
            }
        });
    }

    public void clearCache() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // true removes the cached files on disk as well as those in memory.
                appView.clearCache(true);
            }
        });
    }

    /**
     * Stops both stages: cancel(true) may interrupt the running download, which is skipped when
     * none has started, and stopLoading halts whatever the view is loading.
     */
    public void cancelLoadUrl() {
        if (loadAdPageTask != null) {
            loadAdPageTask.cancel(true);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appView.stopLoading();
            }
        });
    }
}

/*
 * Abstract base leaving only execute to subclasses: isSynch is false for every action, each
 * lifecycle hook does nothing and onOverrideUrlLoading claims no URL.
 */
package com.seldania.sdk.phonegap.api;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;

/**
 * Base of the plugins: asynchronous, and doing nothing on the lifecycle calls.
 */
public abstract class Plugin implements IPlugin {

    /**
     * Public so subclasses can use them directly; both stay null until setContext and setView have
     * run.
     */
    public BTWebViewDelegate ctx;
    public WebView webView;

    @Override
    public abstract PluginResult execute(String action, JSONArray args, String callbackId);

    @Override
    public boolean isSynch(String action) {
        return false;
    }

    @Override
    public void setContext(BTWebViewDelegate ctx) {
        this.ctx = ctx;
    }

    @Override
    public void setView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPause(boolean multitasking) {
    }

    @Override
    public void onResume(boolean multitasking) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // false leaves the URL for the WebView to load as usual.
        return false;
    }
}

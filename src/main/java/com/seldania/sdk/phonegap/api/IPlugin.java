/*
 * Contract between PluginManager and one native plugin: execute runs a named action with JSON
 * arguments and a callback id, isSynch classifies each action, and the remaining calls pass in the
 * delegate, the view, lifecycle events and URLs the page navigates to.
 */
package com.seldania.sdk.phonegap.api;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;

/**
 * A native service the ad page's JavaScript reaches through PluginManager.exec.
 */
public interface IPlugin {

    PluginResult execute(String action, JSONArray args, String callbackId);

    boolean isSynch(String action);

    void setContext(BTWebViewDelegate ctx);

    void setView(WebView webView);

    void onPause(boolean multitasking);

    void onResume(boolean multitasking);

    void onNewIntent(Intent intent);

    void onDestroy();

    boolean onOverrideUrlLoading(String url);
}

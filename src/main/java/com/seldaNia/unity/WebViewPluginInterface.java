/*
 * The game object name is fixed at construction, and only call is reachable from the page because
 * it alone carries @JavascriptInterface.
 */
package com.seldaNia.unity;

import android.webkit.JavascriptInterface;

import com.unity3d.player.UnityPlayer;

/**
 * What the page reaches as "Unity": Unity.call(message) goes to the game object's CallFromJS.
 */
public class WebViewPluginInterface {

	private final String gameObject;

	public WebViewPluginInterface(String gameObject) {
		this.gameObject = gameObject;
	}

	@JavascriptInterface
	public void call(String message) {
		UnityPlayer.UnitySendMessage(gameObject, "CallFromJS", message);
	}
}

/*
 * Stand-in for the Unity engine's player class (the engine itself is not rebuilt here).
 * UnitySendMessage prints one line per message so a run shows what Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		// No GameObject receives it, unlike Unity.
		System.out.println("UnitySendMessage " + object + "." + method + ": " + message);
	}
}

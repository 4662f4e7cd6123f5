/*
 * Stand-in for the Unity engine's activity: it registers itself as the current activity and
 * shows a plain view where the engine would render.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerNativeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		setContentView(new View(this));
	}
}

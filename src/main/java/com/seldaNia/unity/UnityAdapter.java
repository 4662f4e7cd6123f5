/*
 * Shows a SeldaNia ad view from Unity by placing it inside a WebView layered over the current
 * Unity activity. Init must run first: it initializes the SDK once, picks the banner, app wall or
 * interstitial view, and attaches the hidden WebView to a FrameLayout that all adapters share.
 * LoadURL, EvaluateJS, SetVisibility and Destroy then act on that WebView. Every method posts its
 * work to the UI thread, so the calls run there in the order they were made.
 */
package com.seldaNia.unity;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.seldania.sdk.SeldaNia;
import com.seldania.sdk.StoreType;
import com.seldania.sdk.util.BtLog;
import com.unity3d.player.UnityPlayer;

public class UnityAdapter {
	private WebView mWebView;
	/**
	 * Static, so every adapter adds its WebView to one overlay, and that overlay is added to the
	 * activity's content only once.
	 */
	private static FrameLayout layout = null;
	private long mDownTime;

	public void Init(final String adType, final String guid, final String gameObject, final String debugFlag, final String closeButton)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				//start a fresh instance of Blu Trumpet
				BtLog.log(Log.INFO, "Starting vesion 1.3.4" );
				// Only the first Init configures the SDK; later calls keep the first guid, debug
				// flag and close-button setting.
				if (!SeldaNia.isInitialized())
				{
					// Any value other than a case-insensitive "true" counts as false.
					Boolean isDebug = debugFlag.equalsIgnoreCase("true");
					Boolean displayCloseButton = closeButton.equalsIgnoreCase("true");
					SeldaNia.initWithAppId(guid, StoreType.GOOGLE_PLAY, activity,isDebug);
						SeldaNia.setCloseButton(displayCloseButton);
					
				}
				
				mWebView = new WebView(activity);
				
				int gravity = Gravity.NO_GRAVITY;
				int height = ViewGroup.LayoutParams.FILL_PARENT; //default height
				
				if (adType.equals("BANNER"))
				{
					View view = SeldaNia.getBanner();
					mWebView.addView(view);
				
					gravity = Gravity.BOTTOM;
					// A raw pixel height with bottom gravity; the other ad types keep FILL_PARENT
					// and no gravity.
					height = 75; //size of unity banner ad for now
				}
				else if (adType.equals("APPWALL"))
				{
					View view = SeldaNia.getAppWall();
					mWebView.addView(view);

				}
				else if (adType.equals("INTERSTITIAL"))
				{
					View view = SeldaNia.getAppInterstitial();
					mWebView.addView(view);
				}
				else
				{
					BtLog.log(Log.ERROR, "adType - " + adType + ". not accepted");
				}
				
				//default config for WebView
				mWebView.setVisibility(View.GONE);
				mWebView.setFocusable(true);
				mWebView.setFocusableInTouchMode(true);

				//create the content view
				if (layout == null)
				{
					layout = new FrameLayout(activity);
					activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					layout.setFocusable(true);
					layout.setFocusableInTouchMode(true);
				}

				// Each ad getter above refreshes this flag from its delegate, and an unrecognized
				// adType leaves the earlier value in place. While disabled, the WebView stays
				// detached and unconfigured.
				if (!SeldaNia.isDisabled())
				{
					layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height, gravity));
					mWebView.setWebChromeClient(new WebChromeClient());
					mWebView.setWebViewClient(new WebViewClient() 
					{
					});
					// Page scripts reach a WebViewPluginInterface, built with the gameObject name,
					// under the name Unity.
					mWebView.addJavascriptInterface(new WebViewPluginInterface(gameObject), "Unity");
					
					//settings
					WebSettings mWebSettings = mWebView.getSettings();
					mWebSettings.setSupportZoom(false);
					mWebSettings.setJavaScriptEnabled(true);
					mWebSettings.setPluginsEnabled(true);
				}
			}
		});
	}

	public void Destroy()
	{
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// If the layout never received this WebView because the SDK was disabled,
				// removeView leaves the layout unchanged.
				if (mWebView != null)
				{
					layout.removeView(mWebView);
					mWebView = null; 
				}
			}
		});
	}

	public void LoadURL(final String url)
	{
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mWebView.loadUrl(url);
			}
		});
	}

	public void EvaluateJS(final String js)
	{
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The javascript: scheme runs js in the page that is already loaded instead of
				// navigating away.
				mWebView.loadUrl("javascript:" + js);
			}
		});
	}
	
	public void SetVisibility(final boolean visibility)
	{
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Showing is skipped while disabled, but hiding always applies. Focus goes to the
				// layout and then to the WebView so that key input reaches the ad.
				if (visibility)
				{
					if (!SeldaNia.isDisabled())
					{
						mWebView.setVisibility(View.VISIBLE);
						layout.requestFocus();
						mWebView.requestFocus();
					}
				}
				else
				{
					mWebView.setVisibility(View.GONE);
				}
			}
		});
	}
}

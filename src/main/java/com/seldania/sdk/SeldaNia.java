/*
 * A static entry point that holds all SDK state; the private constructor means the class is never
 * instantiated. initWithAppId checks its arguments and builds the EnvironmentInfo and UrlBuilder.
 * It then creates three BTWebViewDelegates that share them, one each for the app wall, the
 * interstitial and the banner. Last, it starts an InitializeTask whose result is handed to all
 * three delegates. Each ad getter requires prior initialization. It detaches the delegate's view
 * from any old parent and refreshes the shared disabled flag from that delegate before returning
 * the view.
 */
package com.seldania.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldania.sdk.params.ParamsFile;
import com.seldania.sdk.phonegap.api.BTWebViewDelegate;
import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.Debug;

/**
 * SeldaNia is the main class of the framework. Publishers use this class to
 * initialize the SDK and to get the app wall, interstitial and banner views.
 */
public class SeldaNia {
    public static final String VERSION = "1.3.8";
    /**
     * One delegate per ad template. All three are built together in initWithAppId and all receive
     * the same ParamsFile when the initialize task completes.
     */
    private static BTWebViewDelegate appInterstitialDelegate;
    private static BTWebViewDelegate appWallDelegate;
    private static BTWebViewDelegate bannerDelegate;
    private static Activity hostActivity;
    private static Application hostApplication;
    private static String hostAppId;
    private static EnvironmentInfo envInfo;
    private static UrlBuilder urlBuilder;
    /**
     * A shared instance. A staging init sets fetchParamsFromStaging on it, and it is passed into
     * EnvironmentInfo and used to choose the UrlBuilder.
     */
    private static Debug debug = Debug.DEBUGGING_OFF;
    private static boolean isInitialized = false;
    /**
     * Overwritten by each ad getter from its delegate's checkDisabled, so it reflects the most
     * recent getter call.
     */
    private static boolean disabled = false;
    private static boolean closeButton = false;
    
    /**
     * @return true if the framework has been initialized
     */
    public static boolean isInitialized() {
    	return isInitialized;
    }

	/**
     * @return true if this user is banned from Blu Trumpet offers
     */
    public static boolean isDisabled() {
    	return disabled;
    }
    
    
    public static boolean getCloseButton() {
    	return closeButton;
    }


    /**
     * Overrides the close button for interstitial and Banner.  The close button is not available with AppWall
     */
    
    public static void setCloseButton(Boolean isClose) {
       
        // Only stored here and returned by getCloseButton; a null argument throws
        // NullPointerException when unboxed.
        closeButton = isClose;
    }

    /**
     * 
     * Returns a Blu Trumpet "App Wall" with its header shown.
     * @return the Blu Trumpet App view which contains the Blu Trumpet App Wall. {@link WebView}
     */
    public static View getAppWall() {
    	return getAppWall(true);
    }

    /**
     * 
     * Returns a Blu Trumpet "App Wall", optionally without its title bar.
     * @param displayHeader true to display the header.
     * @return the Blu Trumpet App view which contains the Blu Trumpet App Wall. {@link WebView}
     */
    public static View getAppWall(boolean displayHeader) {
    	if (!isInitialized)
    		throw new IllegalStateException("Blu Trumpet SDK is not initialized. Please call initWithAppId()");
    	
    	// The view is detached first so that the caller can add it to a new parent. The header and
    	// disabled flags are updated before the view is returned.
    	onRestoreInstanceState(appWallDelegate);
    	appWallDelegate.setHeaderShown(displayHeader);
    	disabled = appWallDelegate.checkDisabled();
		return appWallDelegate.getAppView();
    }

    /**
     * 
     * Returns a Blu Trumpet "App Interstitial"
     * @return the Blu Trumpet App view which contains the Blu Trumpet App interstitial. {@link WebView}
     */
    public static View getAppInterstitial() {
    	if (!isInitialized)
    		throw new IllegalStateException("Blu Trumpet SDK is not initialized. Please call initWithAppId()");
    	
    	onRestoreInstanceState(appInterstitialDelegate);
    	disabled = appInterstitialDelegate.checkDisabled();
		return appInterstitialDelegate.getAppView();
    }
    

    /**
     * 
     * Returns a Blu Trumpet "Banner"
     * @return the Blu Trumpet App view which contains the Blu Trumpet banner. 
     * {@link WebView}
     */
    public static View getBanner() {
    	if (!isInitialized)
    		throw new IllegalStateException("Blu Trumpet SDK is not initialized. Please call initWithAppId()");
    	
    	onRestoreInstanceState(bannerDelegate);
    	
    	disabled = bannerDelegate.checkDisabled();    	
		return bannerDelegate.getAppView();
		
    }
    /**
     * Initializes the Blu Trumpet SDK.
     * @param appId The app ID provided to you by Blu Trumpet.
     * @param activity The base activity for the application.  All operations utilizing the main activity will be tied to this object.
     * {@link Activity} 
     */
    public static void initWithAppId(String appId, StoreType storeType, Activity activity) {
    	// Defaults to no custom user ID and no staging.
    	initWithAppId(appId, storeType, null, activity, false);
    }

    public static void initWithAppId(String appId, StoreType storeType, Activity activity, boolean useStaging) {
    	initWithAppId(appId, storeType, null, activity, useStaging);
    }
    
    /**
     * Initializes the Blu Trumpet SDK.
     * @param appId The app ID provided to you by Blu Trumpet
     * @param storeType The store type processed by the storefront provided to you by Blu Trumpet.
     * @param customUserId If you have your own user generation id you can include it here
     * @param activity The base activity for the application.  All operations utilizing the main activity will be tied to this object.
     */
    public static synchronized void initWithAppId(String appId, StoreType storeType, String customUserId, Activity activity, boolean useStaging) {
        if (activity == null) {
            throw new IllegalArgumentException("You must provide a valid activity");
        }
       
        if (appId == null) {
            throw new IllegalArgumentException("You must provide a valid appId");
        }
        
        if (storeType == null) {
            throw new IllegalArgumentException("You must provide a non-null storeType");
        }
        
        // A 64-character ID is accepted, and a 65-character ID throws.
        if (customUserId !=  null && customUserId.length() > 64) {
            throw new IllegalArgumentException("customUserId parameter must be 64 characters or less in length");
        }
        
        // Arguments are checked before this point, so invalid ones throw even after
        // initialization. A valid repeat call changes nothing, and the first appId and activity
        // stay in effect.
        if (isInitialized) {
        	BtLog.log(Log.INFO, "initWithAppId() called more than once");
        	return;
        }

        if (useStaging) {
        	debug.fetchParamsFromStaging = true;
        }
        
        debug.markInitializationTime();
        BtLog.setLogLevel(debug.logLevel);
        
        hostActivity = activity;
        hostAppId    = appId;
        // The application, not the activity, is passed as EnvironmentInfo's context, so its
        // preferences and system services come from the application.
        hostApplication     = hostActivity.getApplication();
        envInfo      = new EnvironmentInfo(hostApplication, hostActivity, hostAppId, storeType, customUserId, debug);
        // Each step needs the one before: envInfo feeds the UrlBuilder, and both feed the three
        // delegates.
        urlBuilder   = debug.hasDebugUrls() ? debug.getDebugUrlBuilder(envInfo) : new UrlBuilder(envInfo);
        appWallDelegate = new BTWebViewDelegate(hostActivity, urlBuilder, envInfo, BTWebViewDelegate.Template.APP_WALL);
        appInterstitialDelegate = new BTWebViewDelegate(hostActivity, urlBuilder, envInfo, BTWebViewDelegate.Template.APP_INTERSTITIAL);
        bannerDelegate = new BTWebViewDelegate(hostActivity, urlBuilder, envInfo, BTWebViewDelegate.Template.BANNER);
        
        // Now that we are initialized, start the Initialization Task.
        BtLog.log(Log.INFO, "Initializing Blu Trumpet SDK " + VERSION + ", appId=\"" + hostAppId + "\"");
        beginInitializeTask();
        // Set last, so if any step above throws, the flag stays false and a later call repeats the
        // whole setup.
        isInitialized = true;
    }

    /**
     * Spawns the InitializeTask
     */
    static void beginInitializeTask() {
        // The callback passes the same ParamsFile to all three delegates, so they are configured
        // together.
        new InitializeTask(urlBuilder, envInfo, new InitializeTask.CompletionListener() {
        	@Override
        	public void onInitializationComplete(ParamsFile paramsFile) {
        		appWallDelegate.onInitializationComplete(paramsFile);
        		appInterstitialDelegate.onInitializationComplete(paramsFile);
        		bannerDelegate.onInitializationComplete(paramsFile);
        	}
        }).execute();
    }
    
    /**
     * A view can have only one parent, and Android throws if a view that still has one is added
     * elsewhere, so the view is detached before it is returned again. The cast assumes that the
     * parent is a ViewGroup.
     */
    private static void onRestoreInstanceState(BTWebViewDelegate webViewDelegate) {
    	WebView wv = webViewDelegate.getAppView();
    	if (wv.getParent() != null)
    		((ViewGroup)wv.getParent()).removeView(wv);
    }
    
    private SeldaNia() {}

}

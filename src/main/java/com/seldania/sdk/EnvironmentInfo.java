/*
 * Collects the device and app facts the SDK reports when it is built: the model, the OS version
 * cut to major.minor, the package name, the screen size in dp with height as the longer side, the
 * Android ID and the Wi-Fi MAC without colons. A first-launch flag is kept in private
 * SharedPreferences. The device ID and MAC are also pushed into an inner
 * InitializeTaskRequirementFuture, whose getDeviceId blocks another thread until an ID exists. The
 * public constructor must assign context and create that future before it calls the measuring and
 * identifying methods, because those read the context and write into the future.
 */
package com.seldania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.Debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything known about the publisher's programming environment at the time of
 * Blu Trumpet initialization. This class is responsible for identifying the device and
 * app in a unique way.
 */

public class EnvironmentInfo {
  
	private final static String TAG = "EnvironmentInfo";
	/**
	 * Name of the private SharedPreferences file that holds the first-launch flag.
	 */
	private static final String SDK_SHARED_PREFS_NAME = "com.seldania.sdk";
    private static final String FIRST_LAUNCH_PREFS_KEY = "firstLaunch";
    private static final String PLATFORM = "Android";
    
    /**
     * The platform as it should be communicated to the Blu Trumpet API.
     */
    public final String platform;
    
    /**
     * The unique ID given to this device.
     */
    public String deviceId;

    /**
     * The mac address assigned to this device.
     */
    public String macAddress;
    
    /**
     * Name of the device, according to {@link Build#MODEL}.
     */
    public final String deviceName;

    /**
     * Version of the host operating system.
     */
    public final String osVersion;

    /**
     * Package name of the host app.
     */
    public final String appPackage;

    /**
     * The SeldaNia ID given to this application.
     */
    public final String seldaNiaAppId;
    
    /**
     * Width in density-independent pixels.
     */
    public int deviceWidthInDp;

    /**
     * Height in density-independent pixels.
     */
    public int deviceHeightInDp;
    
    /**
     *
     * The Blu Trumpet store specific ID 
     */
    public final StoreType storeType; 
    
    /**
     * The custom user ID if implemented
     */
    public final String customUserId; 
    
    /**
     * A means of debugging Blu Trumpet, which includes runtime options.
     */
    public final Debug debug; 
    
    /**
     * A reference to the current context.
     */
    protected final Context context;
    
    /**
     * A reference to the host activity.
     */
    protected final Activity activity;
    
    /**
     * The SharedPreference object used to manage SDK parameters.
     */
    protected final SharedPreferences preferences;
    
    /**
     * A synchronization block for InitializeTask to wait on.
     */
    private final InitializeTaskRequirementFuture initializeTaskFuture;
    
    /**
     * The platform this application is hosted on, or null.
     */
    public static String hostingPlatform = null;

    /**
     * Possible screen sizes.
     */
    public enum ScreenSize {
        SMALL, NORMAL, LARGE, XLARGE
    }
    
    /**
	 * Creates a new EnvironmentInfo object for the application. Synchronous
	 * information such as platform are automatically set.
	 */
    public EnvironmentInfo(Context context, Activity activity, String seldaNiaAppId_, StoreType storeType, String customUserId_, Debug debug_) {
    	this.platform = PLATFORM;
        this.context = context;
        this.activity = activity;
        this.preferences = context.getSharedPreferences(SDK_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        this.seldaNiaAppId = seldaNiaAppId_;
        this.storeType = storeType;
        this.customUserId = customUserId_;

        this.debug = debug_;
        // Created before identifyDevice and identifyMacAddress run below, because setDeviceId and
        // setMacAddress forward their values into it.
        this.initializeTaskFuture = new InitializeTaskRequirementFuture();
        
        deviceName = Build.MODEL;
        // For example, "4.4.2" becomes "4.4" and "7" becomes "7.0"; see getOsVersion.
        osVersion = getOsVersion(Build.VERSION.RELEASE);
        appPackage = context.getApplicationInfo().packageName;
        
        // These run last because they read context and write through initializeTaskFuture, and
        // both are assigned above.
        measureScreen();
        identifyDevice();
        identifyMacAddress();
    }

    /**
     * Constructor taking all values directly; the screen size is fixed.
     */
    protected EnvironmentInfo(String deviceId, String macAddress, String deviceName, String hostingPlatform, String osVersion, String appPackage, String seldaNiaAppId, 
    		StoreType storeType, String customUserId, Debug debug, Context context, Activity activity, SharedPreferences preferences, InitializeTaskRequirementFuture initializeTaskFuture) {
       		this.platform = PLATFORM;
    		this.deviceId = deviceId;
    		this.macAddress = macAddress;
            this.deviceName = deviceName;
            this.osVersion = osVersion;
            this.appPackage = appPackage;
            this.seldaNiaAppId = seldaNiaAppId;
            this.storeType = storeType;
            this.customUserId = customUserId;
            // Fixed dimensions are used here instead of measuring the screen. With height 507,
            // getScreenSize returns LARGE because 507 is above 470 and at most 640.
            this.deviceWidthInDp = 304;
            this.deviceHeightInDp = 507;
            this.debug = debug;
            this.context = context;
            this.activity = activity;
            this.preferences = preferences;
            this.initializeTaskFuture = initializeTaskFuture;
    }

    /**
     * @return true if this is the first time this app has ever been launched,
     * or the debug setting is true for actLikeFirstRun
     */
    public boolean isFirstLaunch() {
        // A missing key defaults to true, so a fresh install counts as a first launch until
        // setFirstLaunch stores false. The debug flag overrides the stored value.
        return debug.actLikeFirstRun || preferences.getBoolean(FIRST_LAUNCH_PREFS_KEY, true);
    }

    /**
     * Marks the app as launched; the argument is ignored.
     */
    public void setFirstLaunch(boolean v) {
        // Blocks until committed to disk.
        while (!preferences.edit().putBoolean(FIRST_LAUNCH_PREFS_KEY, false).commit());
    }
    
    /**
     * Gives callers the future whose getDeviceId blocks until identifyDevice has supplied an ID.
     */
    public InitializeTaskRequirementFuture __getInitializerRequirementFuture() {
        return initializeTaskFuture;
    }
    
    /**
     * Set the device ID, and pass it along to the InitializeTaskRequirementFuture.
     * @param deviceId the device ID.
     */
    protected void setDeviceId(String deviceId) {
        BtLog.d(TAG, String.format("Device identified, id=\"%s\"", deviceId));
        this.deviceId = deviceId;
        // Wakes every thread blocked in InitializeTaskRequirementFuture.getDeviceId.
        initializeTaskFuture.setDeviceId(deviceId);
    }

    /**
     * Set the MAC Address, and pass it along to the InitializeTaskRequirementFuture. 
     * @param macAddress the MAC address.
     */
    protected void setMacAddress(String macAddress) {
        // A null address is ignored, so the field and the future keep their earlier value. That
        // value is null after the public constructor when no Wi-Fi address is available.
        if (macAddress != null) {
            this.macAddress = macAddress;
            initializeTaskFuture.setMacAddress(macAddress);
        }
    }
    
    
    /**
     * Extracts {major}.{minor} from the raw version string.
     */
    protected String getOsVersion(String rawVersion) {
        // Group 0 is the first run of digits together with an optional dot-and-digits part; group
        // 1 is that optional part alone.
        final String versionRegex = "\\d+(\\.\\d+)?";
        final Matcher matcher = Pattern.compile(versionRegex).matcher(rawVersion);
        if (matcher.find() == false) {
            BtLog.w(TAG, "Unable to extract {major}.{minor} from rawVersion. Using 2.1, rawVersion=\"%s\"", rawVersion);
            // Reached only when the string contains no digit at all.
            return "2.1";
        }
        
        BtLog.d(TAG, "Extracted version, version=\"%s\"", matcher.group(0));
        // For example, "4.4.2" matches "4.4" with group 1 equal to ".4" and is returned as is,
        // while "10" matches with a null group 1 and becomes "10.0".
        return matcher.group(0) + ((matcher.group(1) == null) ? ".0" : ""); 
    }
    
    
    /**
     * Fills in {@link #deviceWidthInDp} and {@link #deviceHeightInDp}.
     */
    protected void measureScreen() {
        DisplayMetrics metrics = getDisplayMetrics();
        
        // DisplayMetrics is in pixels. Convert to density-independent pixels. DisplayMatrics comes with the density ratios for us already. 
        // Note that we will intentionally lose precision here.  Margin errors are fine, they are just used to decide what band of screen we are using.
        deviceWidthInDp = (int)(metrics.widthPixels / metrics.density);
        deviceHeightInDp = (int)(metrics.heightPixels / metrics.density);
        
        // For example, 1920x1080 pixels at density 3.0 give 640 by 360 dp, and the swap turns that
        // into width 360 and height 640. The result therefore does not depend on orientation.
        int heightBeforeSwap = deviceHeightInDp;
        
        // Swap so that the height is always the longer side.
        if (deviceWidthInDp > deviceHeightInDp) {
        	deviceHeightInDp = deviceWidthInDp;
        	deviceWidthInDp  = heightBeforeSwap;
        }
    }
    
    /**
     * Gets the size (SMALL, NORMAL, LARGE or XLARGE) of the current screen.
     */
    public ScreenSize getScreenSize() {
    	// Only the longer side decides the band, and the upper bounds are inclusive: 426 is SMALL,
    	// 427 to 470 is NORMAL, 471 to 640 is LARGE, and anything above is XLARGE.
    	if (deviceHeightInDp <= 426) {
            return ScreenSize.SMALL;
    	}
    	
    	if (deviceHeightInDp <= 470) {
    		return ScreenSize.NORMAL;
    	}
    	
    	if (deviceHeightInDp <= 640) {
    		return ScreenSize.LARGE;
    	}
        
        return ScreenSize.XLARGE;
    }
    
    
    /**
     * Reads the default display through the context's window manager. The method is protected, so
     * a subclass can give measureScreen different metrics.
     */
    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics); 
        return displayMetrics;
    }
    
	/**
	 * Tries to identify the device. If no Android ID is available, "emulator"
	 * is used as the device ID.
	 */
    protected void identifyDevice() {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Because null becomes "emulator", the future always receives a non-null ID and any
        // waiters are released.
        setDeviceId(deviceId == null ? "emulator" : deviceId);
    }
    

    
    /**
     * Reads the Wi-Fi connection's MAC through the application context and stores it with the
     * colons removed, as one run of hex digits. If there is no connection info or no address,
     * nothing is set.
     */
    protected void identifyMacAddress() {
    	WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	
    	String wifiMac = (wifiInfo != null) ? wifiInfo.getMacAddress() : null;
    	
    	if (wifiMac != null) 
    		setMacAddress(wifiInfo.getMacAddress().replaceAll(":", ""));
    }
        
    
    @Override
    public String toString() {
        // Prints the identifying fields only; the MAC address, app ID and screen size are left
        // out.
        return String.format("EnvironmentInfo(deviceId=\"%s\" deviceName=\"%s\" osVersion=\"%s\" appPackage=\"%s\" platform=\"%s\" debug=%b)", 
                          deviceId, deviceName, osVersion, appPackage, platform, debug);
    }


	/**
     * Used to synchronize between the deviceId identification thread and a waiting InitializeTask.
     */
    public class InitializeTaskRequirementFuture {
        /**
         * An inner, non-static class, so each instance belongs to the EnvironmentInfo that created
         * it. Both fields are read and written only while holding lock.
         */
        private String deviceId, macAddress;
        private Object lock = new Object();
        
        public String getDeviceId() {
            synchronized (lock) {
                // A loop rather than a single wait, because setMacAddress also notifies and wait
                // can return spuriously. The method returns only once an ID has been set.
                while (deviceId == null) {
                    try {
                        lock.wait();
                    }
                    
                    catch (InterruptedException e) {
                        // Keep waiting until a device ID is set.
                    }
                }
                
                return deviceId;
            }
        }
        
        public void setDeviceId(String deviceId) {
            synchronized (lock) {
                this.deviceId = deviceId;
                lock.notifyAll();
            }
        }
        
        public void setMacAddress(String macAddress) {
            synchronized (lock) {
                this.macAddress = macAddress;
                lock.notifyAll();
            }
        }
    }
}

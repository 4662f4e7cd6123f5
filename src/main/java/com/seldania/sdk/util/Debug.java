package com.seldania.sdk.util;

import android.os.Handler;
import android.util.Log;

import com.seldania.sdk.EnvironmentInfo;
import com.seldania.sdk.UrlBuilder;
import com.seldania.sdk.params.ParamsFile;

import java.util.ArrayList;
import java.util.List;

/**
 * This class stores debugging-related settings and variables.
 */
public class Debug {
    
    /**
     * Preset with params caching and webview caching on, every other flag off and log level WARN.
     * Timing is off, so its lists, listeners and handler stay null.
     */
    public static final Debug DEBUGGING_OFF = new Debug(true, false, false, false, false, true, false, Log.WARN);
    
    /** Names for the basic debug events that are recorded */
    public static class EventNames {
        public static final String EVENT_INITIALIZE_ERROR = "Error initializing";
        public static final String EVENT_LOAD_ERROR = "Error loading";
        public static final String EVENT_INITIALIZE = "Initialization";                
        public static final String EVENT_FETCH_PARAMS_FILE = "Fetch params file";        
        public static final String EVENT_SEND_CONVERSIONS = "Send conversions";
        public static final String EVENT_ICONS_LOADED = "Icons loaded";
        public static final String EVENT_LAUNCH_BEACON = "Send launch beacon";      
        /**
         * Pattern for String.format; the %s must be filled with one argument before the name is
         * recorded.
         */
        public static final String EVENT_LOAD_ADS_FORMAT = "Loading ads - %s";
        public static final String EVENT_SHOW_LOADING_PAGE = "Showing loading page";        
    }

    /** Whether to save cached params */
    public boolean paramsCacheEnabled = true;

    /** Whether to act as if it is never been run before */
    public boolean actLikeFirstRun = false;

    /** Whether to fetch the params file from staging */
    public boolean fetchParamsFromStaging = false;
    
    /** Whether to enable timing events */
    public boolean eventTimingEnabled = false;
    
    /** Whether to enable HTTP logging */
    public boolean enableHttpLogging = false;
    
    /** Whether to enable cache for webview */
    public boolean enableWebViewCache = true;

    /** Whether to load offscreen webviews */
    public boolean loadOffscreenWebView = false;

    /** The current log level */
    public int logLevel;
    
    /** Custom debug URLs */
    private String customParamsUrl = null;
    private String customAppWallUrl = null;
    private String customInterstitialUrl = null;
    private String customBannerUrl = null;
    private String customLaunchBeaconUrl = null;
    private String customConversionUrl = null;

    /** The time when this debugging initialization started */
    private long initializationTime;
    
    /** List of listeners (if any) that are listening for new events */
    private List<TimingEventListener> timingEventListeners;
    
    /** List of timing events that have been stored */
    private List<EventTimingInfo> sequentialEvents;
    
    /** Handler on which listener callbacks are posted */
    private Handler mainThreadHandler;        

    /**
     * Interface to allow others to subscribe to new events in this debug class
     */
    public interface TimingEventListener {
        public void onEventAdded(EventTimingInfo event);
    }

    /**
     * Arguments are positional, and httpApacheEnabled sets enableHttpLogging. The timing lists and
     * handler exist only if eventTimingEnabled is true here.
     */
    public Debug(boolean paramsCacheEnabled, boolean actLikeFirstRun, boolean fetchParamsFromStaging,
            boolean eventTimingEnabled, boolean httpApacheEnabled, boolean webViewCacheEnabled,
            boolean loadOffscreenWebView, int logLevel) {
        this.paramsCacheEnabled = paramsCacheEnabled;
        this.actLikeFirstRun = actLikeFirstRun;        
        this.fetchParamsFromStaging = fetchParamsFromStaging;    
        this.eventTimingEnabled = eventTimingEnabled;    
        this.enableHttpLogging = httpApacheEnabled;
        this.enableWebViewCache = webViewCacheEnabled;
        this.loadOffscreenWebView = loadOffscreenWebView;
        this.logLevel = logLevel;
        
        if (eventTimingEnabled) {
            sequentialEvents = new ArrayList<Debug.EventTimingInfo>();
            timingEventListeners = new ArrayList<Debug.TimingEventListener>();
            // new Handler() binds to the calling thread's looper, so build with timing on from the
            // main thread. A thread without a looper throws.
            mainThreadHandler = new Handler();
        }
    }
    
    /**
     * A null argument keeps the regular URL for that endpoint. Returns this so the call can be
     * chained after the constructor.
     */
    public Debug setDebugUrls(String paramsUrl, String appWallUrl, String interstitialUrl, String bannerUrl, 
            String launchBeaconUrl, String conversionUrl) {
        this.customParamsUrl = paramsUrl;        
        this.customAppWallUrl = appWallUrl;
        this.customInterstitialUrl = interstitialUrl;
        this.customBannerUrl = bannerUrl;
        this.customLaunchBeaconUrl = launchBeaconUrl;        
        this.customConversionUrl = conversionUrl;
        return this;
    }
    
    /**
     * @return true if any custom debug URL is set
     */
    public boolean hasDebugUrls() {
        return customParamsUrl != null || customAppWallUrl != null || customInterstitialUrl != null || 
                customBannerUrl != null || customLaunchBeaconUrl != null || customConversionUrl != null; 
    }
    
    /**
     * @return a UrlBuilder suitable for debugging
     */
    public UrlBuilder getDebugUrlBuilder(EnvironmentInfo envInfo) {
        // The builder reads the custom URLs on every call, so a later setDebugUrls is seen by
        // builders already handed out.
        return new DebugUrlBuilder(envInfo);
    }
    
    /**
     * Registers the passed-in object to receive callbacks for newly added timing
     * events 
     */
    public void addTimingEventListener(TimingEventListener listener) {
        // Requires timing to have been on at construction, or the list is null. A listener added
        // twice is called twice per event.
        timingEventListeners.add(listener);
    }
    
    /**
     * Unregisters the object as a object to receive callbacks for newly added timing
     * events 
     */
    public void removeTimingEventListener(TimingEventListener listener) {
        timingEventListeners.remove(listener);        
    }
    
    /**
     * Resets any recorded timing events 
     */
    public void resetTimingEvents() {
        sequentialEvents.clear();
    }
    
    /**
     * @return all of the recorded timing events
     */
    public List<EventTimingInfo> getTimingEvents() {
        // Returns the live list, not a copy. It is null when timing was off at construction, and
        // resetTimingEvents clears it in place.
        return sequentialEvents;
    }
    
    /**
     * Marks the current time so that the time of timing events can be calculated from
     * this marked time 
     */
    public void markInitializationTime() {
        // Until this runs initializationTime is 0, so event times come out as milliseconds since
        // the epoch.
        initializationTime = System.currentTimeMillis();        
    }
    
    /**
     * Record an event has having occurred (i.e. has no duration)
     */
    public void recordOneTimeEvent(String name) {
        // The guard reads the public field, so it must not be switched on unless timing was
        // enabled at construction.
        if (!eventTimingEnabled) return;
        recordEvent(new EventTimingInfo(EventTimingInfo.Type.ONE_TIME, name, null, getMsSinceMark()));        
    }
    
    /**
     * Record a start of an event
     */
    public void recordStartEvent(String name) {
        if (!eventTimingEnabled) return;
        recordEvent(new EventTimingInfo(EventTimingInfo.Type.START, name, null, getMsSinceMark()));
    }
    
    /**
     * Record an end a start event. The duration of the call is calculated automatically
     */
    public void recordEndEvent(String name) {
        if (!eventTimingEnabled) return;
        // Matches the newest stored event with this name, whatever its type, not only START
        // events.
        EventTimingInfo startEvent = findStartEvent(name);
        if (startEvent == null) {
            BtLog.log(Log.WARN, String.format("No start event found, name=\"%s\"", name));
        }
        long eventTime = getMsSinceMark(); 
        // Example: a match at 120 ms and an end at 470 ms give a duration of 350. With no match
        // the duration is -1.
        long duration = (startEvent == null) ? -1 : (eventTime - startEvent.eventTime);
        recordEvent(new EventTimingInfo(EventTimingInfo.Type.END, name, null, eventTime, duration));        
    }
    
    /**
     * Record an event that has occurred
     */
    private void recordEvent(final EventTimingInfo event) {
        // The event is stored even when nobody listens. Listeners run later on the handler's
        // thread and all get the same event object.
        sequentialEvents.add(event);
        if (timingEventListeners.isEmpty()) return;
        
        mainThreadHandler.post(new Runnable() {
            
            @Override
            public void run() {
                for (TimingEventListener listener: timingEventListeners) {
                    listener.onEventAdded(event);
                }
            }
        });
    }
    
    private long getMsSinceMark() {
        return System.currentTimeMillis() - initializationTime;
    }
    
    private EventTimingInfo findStartEvent(String name) {
        //  Search backwards for the start event
        for (int i = sequentialEvents.size() - 1; i >= 0; --i) {
            EventTimingInfo eti = sequentialEvents.get(i);
            if (eti.name.equals(name)) return eti;
        }
        return null;
    }        
    
    /**
     * A class that holds information about a timed event in the SDK
     */
    public static class EventTimingInfo {
        
        public enum Type {
            ONE_TIME, START, END            
        }
        
        public EventTimingInfo(Type type, String name, String extra, long eventTime) {
            // One-time and start events carry a duration of 0.
            this(type, name, extra, eventTime, 0);
        }
        
        public EventTimingInfo(Type type, String name, String extra, long eventTime, long duration) {
            this.type = type;
            this.name = name;
            this.extra = extra;
            this.eventTime = eventTime;
            this.duration = duration;
        }
        
        public Type type;
        public String name;
        public String extra;
        public long eventTime;
        public long duration;
    }
    
    /**
     * A UrlBuilder that returns the custom debug URLs where they are set and falls back
     * to the regular URLs otherwise
     */
    private class DebugUrlBuilder extends UrlBuilder {
         
        public DebugUrlBuilder(EnvironmentInfo envInfo) {
            super(envInfo);            
        }

        @Override
        public String getParamsUrl() {
            return customParamsUrl != null ? customParamsUrl : super.getParamsUrl();
        }

        @Override
        public String getAppWallUrl(ParamsFile paramsFile, boolean isSmallAppWall) {
            return customAppWallUrl != null ? customAppWallUrl : super.getAppWallUrl(paramsFile, isSmallAppWall);
        }

        @Override
        public String getInterstitialUrl(ParamsFile paramsFile) {
            return customInterstitialUrl != null ? customInterstitialUrl : super.getInterstitialUrl(paramsFile);
        }

        @Override
        public String getBannerUrl(ParamsFile paramsFile) {
            return customBannerUrl != null ? customBannerUrl : super.getBannerUrl(paramsFile);        
        }

        @Override
        public String getConversionUrl(ParamsFile paramsFile, String eventName) {
            return customConversionUrl != null ? customConversionUrl : super.getConversionUrl(paramsFile, eventName);        
        }

        @Override
        public String getLaunchBeaconUrl(ParamsFile paramsFile) {
            return customLaunchBeaconUrl != null ? customLaunchBeaconUrl : super.getLaunchBeaconUrl(paramsFile);        
        }
    }

}

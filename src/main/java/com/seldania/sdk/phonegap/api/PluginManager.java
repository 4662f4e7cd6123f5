/*
 * Routes JavaScript calls from a web view to native plugin objects. Service names are mapped to
 * class names from an encoded XML configuration plus a static registry of external services.
 * Plugin instances are created lazily on first use, given the delegate and web view, and cached by
 * class name. exec parses the arguments, finds the plugin, runs it on the calling thread or a new
 * thread, and returns results through the delegate's sendJavascript. Lifecycle events reach only
 * plugins already instantiated, and URL loads go to the plugin whose registered prefix matches.
 */
package com.seldania.sdk.phonegap.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.seldania.sdk.res.Xml;
import com.seldania.sdk.util.Base64;
import com.seldania.sdk.util.BtLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * PluginManager routes calls from JavaScript in the web view to native
 * plugins.
 */
public final class PluginManager {
    /**
     * This registry is shared by every manager. It is copied into a manager's services only when
     * loadPlugins runs, so entries added later do not reach managers that have already loaded.
     */
    private static HashMap<String, String> externalServices = new HashMap<String, String>();

    /**
     * Instances are keyed by class name, not service name, so two services mapped to the same
     * class share one instance.
     */
    private HashMap<String, IPlugin> plugins;
    private final BTWebViewDelegate ctx;
    private final WebView app;
    private HashMap<String, String> services;
    /**
     * This maps a URL prefix to the name of the service that handles matching URLs.
     */
    protected HashMap<String, String> urlMap;

    public PluginManager(WebView app, BTWebViewDelegate ctx) {
        this.services = new HashMap<String, String>();
        this.plugins = new HashMap<String, IPlugin>();
        this.urlMap = new HashMap<String, String>();
        this.ctx = ctx;
        this.app = app;
        this.loadPlugins();
    }

    /**
     * Stops and discards the currently loaded plugins.
     */
    public void reinit() {
        // Plugins are paused with multitasking off, then destroyed, then dropped. Services and
        // urlMap are kept, so plugins are recreated lazily on the next call that needs them.
        this.onPause(false);
        this.onDestroy();
        this.plugins = new HashMap<String, IPlugin>();
    }

    /**
     * Load plugins from the Base64-encoded plugin configuration in Xml.plugins,
     * then register the external services.
     */
    public void loadPlugins() {

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xml = factory.newPullParser();
            // The configuration is Base64-decoded, turned into text with the default charset, and
            // pull-parsed.
            xml.setInput(new StringReader(new String(Base64.decode(Xml.plugins))));

            // eventType starts at -1, so the first pass skips tag handling and just advances the
            // parser.
            int eventType = -1;
            String service = "";
            String pluginClass = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String strNode = xml.getName();
                    if (strNode.equals("plugin")) {
                        // The value attribute holds the class name and the name attribute holds
                        // the service name.
                        pluginClass = xml.getAttributeValue(null, "value");
                        service = xml.getAttributeValue(null, "name");
                        this.addService(service, pluginClass);
                    } else if (strNode.equals("url-filter")) {
                        // A url-filter is tied to the service of the most recent plugin element.
                        // One that appears before any plugin element maps to the empty service
                        // name.
                        this.urlMap.put(xml.getAttributeValue(null, "value"), service);
                    }
                }
                try {
                    eventType = xml.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception eMal) {
            // A failure here returns early, so the external services are not registered for this
            // manager.
            BtLog.e("PluginManager", "Failed to load plugins", eMal);
            return;
        }
        // External services are added after the XML entries, so a service name in both resolves to
        // the external class.
        for (Entry<String, String> item : externalServices.entrySet()) {
            String service = item.getKey();
            String pluginClass = item.getValue();
            this.addService(service, pluginClass);
        }
    }

    /**
     * Receives a request for execution and fulfills it by finding the
     * appropriate Java class and calling it's execute method.
     * <p/>
     * Returns a JSON encoded string of a PluginResult object so that it can be
     * passed in to the JS invoker.
     *
     * @param service  String containing the service to run
     * @param action   String containing the action that the class is supposed
     *                 to perform. This is passed to the plugin execute method
     *                 and it is up to the plugin developer how to deal with
     *                 it.
     * @param callbackId String containing the id of the callback that was passed
     *                 into the PluginManager.exec() method. Plugins can use
     *                 this callback id to return async results later.
     * @param jsonArgs   An Array literal string containing any arguments needed
     *                 in the plugin execute method.
     * @param async    Boolean indicating whether the calling JavaScript code is
     *                 expecting an immediate return value. If true
     *                 plugin.isSynch(action) determines whether the plugin
     *                 runs synchronously or asynchronously. If false
     *                 plugin.isSynch is ignored.
     */
    public String exec(final String service, final String action, final String callbackId, String jsonArgs, boolean async) {

        PluginResult cr = null;
        try {
            // Malformed argument text raises JSONException, which is reported below as
            // JSON_EXCEPTION.
            final JSONArray args = new JSONArray(jsonArgs);
            final IPlugin plugin = this.getPlugin(service);
            final BTWebViewDelegate ctx = this.ctx;
            if (plugin != null) {
                // The call runs on a new thread only when the caller asked for async and the
                // plugin does not mark this action as synchronous.
                async = async && !plugin.isSynch(action);
                if (async) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                PluginResult cr = plugin.execute(action, args, callbackId);
                                // NO_RESULT with keepCallback means the plugin will call back
                                // later itself, so nothing is sent now.
                                if (cr.getStatus() == PluginResult.Status.NO_RESULT.ordinal() && cr.getKeepCallback()) {
                                    return;
                                }
                                ctx.sendJavascript(toCallbackString(cr, callbackId));
                            } catch (Exception e) {
                                PluginResult cr = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                                ctx.sendJavascript(cr.toErrorCallbackString(callbackId));
                            }

                        }
                    }).start();

                    // An async call returns an empty string at once, and its result arrives later
                    // through sendJavascript.
                    return "";
                } else {
                    cr = plugin.execute(action, args, callbackId);
                    if (cr.getStatus() == PluginResult.Status.NO_RESULT.ordinal() && cr.getKeepCallback()) {
                        return "";
                    }
                }
            }
        } catch (JSONException e) {
            System.out.println("ERROR: " + e.toString());
            cr = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
        }

        // An async request reaching this point either had a JSON error or no plugin for the
        // service. The latter is reported as CLASS_NOT_FOUND_EXCEPTION through the error callback.
        if (async) {
            if (cr == null) {
                cr = new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
            }
            this.ctx.sendJavascript(cr.toErrorCallbackString(callbackId));

        } else if (cr != null) {
            // A synchronous result is both pushed as a callback and returned as JSON. A
            // synchronous call to an unknown service sends nothing and returns the placeholder
            // string.
            this.ctx.sendJavascript(toCallbackString(cr, callbackId));
        }

        return (cr != null ? cr.getJSONString() : "{ status: 0, message: 'all good' }");
    }

    /**
     * The success callback for an OK or NO_RESULT status, the error callback for any other.
     */
    private static String toCallbackString(PluginResult cr, String callbackId) {
        return cr.getStatus() == PluginResult.Status.OK.ordinal() || cr.getStatus() == PluginResult.Status.NO_RESULT.ordinal()
                ? cr.toSuccessCallbackString(callbackId) : cr.toErrorCallbackString(callbackId);
    }

    /**
     * Looks up a class by its name, or returns null for a null name.
     */
    private Class<?> getClassByName(final String clazz) throws ClassNotFoundException {
        return (clazz != null ? Class.forName(clazz) : null);
    }

    /**
     * Gets whether the object will be a plugin or not.
     */
    private boolean isPhoneGapPlugin(Class<?> c) {
        return (c != null ? (Plugin.class.isAssignableFrom(c) || IPlugin.class.isAssignableFrom(c)) : false);
    }

    /**
     * Add a plugin class that implements IPlugin
     *
     * @param service
     * @param clazz
     */
    private IPlugin addPlugin(String service, String clazz) {
        IPlugin plugin = null;
        try {
            Class<?> c = this.getClassByName(clazz);
            if (this.isPhoneGapPlugin(c)) {
                // The no-argument constructor is used. The instance is cached before the context,
                // the view and onResume(true) are applied.
                plugin = (IPlugin) c.newInstance();
                plugins.put(clazz, plugin);
                plugin.setContext(this.ctx);
                plugin.setView(this.app);
                plugin.onResume(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, or when the class is not a plugin, null is returned and nothing is
            // cached, so the next call tries to load the class again.
            System.out.println("Error adding plugin " + clazz + ".");
        }
        return plugin;
    }

    /**
     * Get the plugin object that implements the service. If the plugin object
     * does not already exist, then create it. If the service doesn't exist,
     * then return null.
     *
     * @param service The name of the service.
     * @return IPlugin or null
     */
    private IPlugin getPlugin(String service) {
        // An unknown service name yields null, which exec treats as a missing plugin.
        String className = this.services.get(service);
        IPlugin plugin = null;
        if (className != null) {
            plugin = this.plugins.get(className);
            if (plugin == null) {
                plugin = this.addPlugin(service, className);
            }
        }
        return plugin;
    }

    /**
     * Maps a service name to the class name of the plugin implementing it.
     */
    public void addService(String service, String className) {
        // Re-adding a service replaces its class name, but an instance already cached under the
        // old class name stays in plugins.
        this.services.put(service, className);
    }

    /**
     * Forwards onPause to all loaded plugins.
     *
     * @param multitasking Flag indicating if multitasking is turned on for app.
     */
    public void onPause(boolean multitasking) {
        // Only plugins created so far receive the event, and services never used have no instance.
        Iterator<Entry<String, IPlugin>> it = this.plugins.entrySet()
                .iterator();
        while (it.hasNext()) {
            Entry<String, IPlugin> pairs = it.next();
            IPlugin plugin = pairs.getValue();
            plugin.onPause(multitasking);
        }
    }

    /**
     * Forwards onResume to all loaded plugins.
     *
     * @param multitasking Flag indicating if multitasking is turned on for app.
     */
    public void onResume(boolean multitasking) {
        Iterator<Entry<String, IPlugin>> it = this.plugins.entrySet()
                .iterator();
        while (it.hasNext()) {
            Entry<String, IPlugin> pairs = it.next();
            IPlugin plugin = pairs.getValue();
            plugin.onResume(multitasking);
        }
    }

    /**
     * Forwards onDestroy to all loaded plugins.
     */
    public void onDestroy() {
        Iterator<Entry<String, IPlugin>> it = this.plugins.entrySet()
                .iterator();
        while (it.hasNext()) {
            Entry<String, IPlugin> pairs = it.next();
            IPlugin plugin = pairs.getValue();
            plugin.onDestroy();
        }
    }

    /**
     * Forwards a new intent to all loaded plugins.
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        Iterator<Entry<String, IPlugin>> it = this.plugins.entrySet()
                .iterator();
        while (it.hasNext()) {
            Entry<String, IPlugin> pairs = it.next();
            IPlugin plugin = pairs.getValue();
            plugin.onNewIntent(intent);
        }
    }

    /**
     * Lets the plugin registered for the first matching URL prefix handle the
     * URL.
     *
     * @param url The URL being loaded
     */
    public boolean onOverrideUrlLoading(String url) {
        // urlMap is a HashMap, so when several prefixes match, the one chosen depends on hash
        // order, not configuration order.
        Iterator<Entry<String, String>> it = this.urlMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> pairs = it.next();
            if (url.startsWith(pairs.getKey())) {
                return this.getPlugin(pairs.getValue()).onOverrideUrlLoading(url);
            }
        }
        return false;
    }

    /**
     * This affects only managers that call loadPlugins afterwards, either in their constructor or
     * explicitly.
     */
    public static void addExternalService(String serviceType, String className) {
        BtLog.log(Log.INFO, String.format("Adding external service, serviceType=\"%s\" className=\"%s\"", serviceType, className));
        externalServices.put(serviceType, className);
    }
}

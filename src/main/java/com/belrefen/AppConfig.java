/*
 * Reads SDK settings from a properties resource that is loaded once, on the first getString call,
 * and cached in sProperties for the life of the process. getEnvironment maps one of those settings
 * to HttpRequestHelper's environment enum.
 */
package com.belrefen;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read from openback.properties beside this class: the storage environment
 * (AZURE_ENVIRONMENT, LIVE unless set) and, for CUSTOM, the storage URLs and secrets.
 */
class AppConfig {

    private static Properties sProperties;

    static synchronized String getString(String key, String defaultValue) {
        // A missing resource or a failed load still leaves an empty Properties cached here, so
        // every later call returns its default and the load is never retried.
        if (sProperties == null) {
            sProperties = new Properties();
            InputStream in = AppConfig.class.getResourceAsStream("openback.properties");
            try {
                if (in != null) sProperties.load(in);
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                FileUtils.closeQuietly(in);
            }
        }
        return sProperties.getProperty(key, defaultValue);
    }

    static HttpRequestHelper.AzureEnvironment getEnvironment() {
        // valueOf needs the exact constant name, and any other value throws
        // IllegalArgumentException.
        return HttpRequestHelper.AzureEnvironment.valueOf(getString("AZURE_ENVIRONMENT", "LIVE"));
    }
}

/*
 * Builds every URL the SDK requests: the params file location, the launch beacon and conversion
 * calls, and the app wall, interstitial and banner page addresses. Values come from
 * EnvironmentInfo and from a ParamsFile, which supplies the base server URL and the page URL
 * templates. getAdRequestParamMap collects the shared query parameters, and appendParams with
 * encodeParamPart turns them into an encoded query string. The params host is fixed at
 * construction from a debug flag, while each call draws fresh random cache-buster values.
 */
package com.seldania.sdk;

import android.net.Uri;
import android.util.Log;

import com.seldania.sdk.params.ParamsFile;
import com.seldania.sdk.util.BtLog;
import com.seldania.sdk.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

public class UrlBuilder {
    public static final String APP_WALL_TYPE_PARAM_NAME = "c.app_wall_type";
    public static final String CUSTOM_USER_ID_PARAM_NAME = "c.custom_xid";
    public static final String APP_ID_PARAM_NAME = "c.app_id";
    public static final String AD_UNIT_PARAM_NAME = "auid";
    public static final String SCREEN_SIZE_PARAM_NAME = "c.screen_size";
    public static final String XID_PARAM_NAME = "xid";
    public static final String SDK_VERSION_PARAM_NAME = "c.sdk_version";
    public static final String CONVERSION_ID_PARAM_NAME = "cvid";
    public static final String HOST_PLATFORM_PARAM_NAME = "c.host_platform";
    public static final String USER_OS_PARAM_NAME = "c.useros";
    public static final String USER_PLATFORM_PARAM_NAME = "c.userplatform";
    public static final String CACHE_BUSTER_PARAM_NAME = "cb";
    public static final String STORE_TYPE_PARAM_NAME = "c.store_type";
    public static final String USER_DEVICE_PARAM_NAME = "c.userdevice";
    public static final String MAC_ADDRESS_PARAM_NAME = "mac_address";
    public static final String TIMINGS_PARAM_NAME = "c.timing";
    public static final String COOKIE_STATE_PARAM_NAME = "cs";

    public static final String CUSTOM_APPWALL_TYPE = "custom_appwall";
    public static final String INTERSTITIAL_TYPE = "interstitial";
    public static final String BANNER_TYPE = "banner";

    private static final String LAUNCH_TYPE = "launch";
    private static final String PARAMS_FILE_URL_FORMAT_RELEASE = "https://params.adsdk.example/%s.params.xml";
    private static final String PARAMS_FILE_URL_FORMAT_DEBUG = "https://uat-params.adsdk.example/%s.params.xml";
    private static final String LAUNCH_BEACON_URL_FORMAT = "%s/api/1.0/ad_index.xml?%s";
    private static final String CONVERSION_URL_FORMAT = "%s/api/1.0/ad_install.json?cvid=%s&cb=%s&xid=%s";

    private final EnvironmentInfo envInfo;
    private final String paramsFileUrlFormat;

    public UrlBuilder(EnvironmentInfo envInfo) {
        this.envInfo = envInfo;
        // Chosen once, so a later change to the staging flag has no effect on an existing builder.
        this.paramsFileUrlFormat = envInfo.debug.fetchParamsFromStaging ? PARAMS_FILE_URL_FORMAT_DEBUG : PARAMS_FILE_URL_FORMAT_RELEASE;
    }

    public String getParamsUrl() {
        // The app id fills the single %s and becomes the file name before the .params.xml suffix.
        return String.format(paramsFileUrlFormat, envInfo.seldaNiaAppId);
    }

    public String getLaunchBeaconUrl(ParamsFile paramsFile) {
        StringBuilder paramsBuilder = new StringBuilder();

        // Passing the launch type leaves out the timing parameter; the ad unit entry is then set
        // from the params file.
        Map<String, String> openXParamMap = getAdRequestParamMap(LAUNCH_TYPE);
        openXParamMap.put(AD_UNIT_PARAM_NAME, paramsFile.launchBeaconAuid);

        BtLog.log(Log.INFO, "openXParamMap" + openXParamMap.toString());
        // appendParams leaves a trailing '&', so customRequestArgs, when present, is joined on
        // as-is and unencoded; for example "cb=5&auid=7&" plus "k=v" gives "cb=5&auid=7&k=v".
        appendParams(paramsBuilder, openXParamMap);

        if (paramsFile.customRequestArgs != null) {
            paramsBuilder.append(paramsFile.customRequestArgs);
        }

        // Yields the base server URL, the fixed ad_index path, '?' and the assembled query.
        return String.format(LAUNCH_BEACON_URL_FORMAT, paramsFile.baseServerUrl, paramsBuilder.toString());
    }

    public String getConversionUrl(ParamsFile paramsFile, String cvid) {
        String cacheBuster = generateCacheBuster();

        // Only the device id is URL-encoded here; cvid and the digit-only cache buster go in
        // verbatim, and a null deviceId would make URLEncoder throw NullPointerException.
        return String.format(
                CONVERSION_URL_FORMAT,
                paramsFile.baseServerUrl,
                cvid,
                cacheBuster,
                encodeParamPart(envInfo.deviceId));
    }

    public String getAppWallUrl(ParamsFile paramsFile, boolean supressHeader) {
        String osPathPart = getAndroidPlatformPathPart();

        String appWallUrl = paramsFile.appWallUrl;
        // Every {platform} placeholder is replaced, for example with android-360x640 for a 360x640
        // dp device; encoding leaves such a value unchanged.
        appWallUrl = appWallUrl.replace("{platform}", encodeParamPart(osPathPart));

        // When supressHeader is true the URL is returned without the header parameter, which is
        // the form getBannerUrl builds on.
        if (supressHeader) {
            return appWallUrl;
        }

        // Include query parameter to exclude header
        Uri.Builder urlBuilder = Uri.parse(appWallUrl).buildUpon();
        urlBuilder.appendQueryParameter("header", "0");
        return urlBuilder.build().toString();
    }

    public String getInterstitialUrl(ParamsFile paramsFile) {
        String osPathPart = getAndroidPlatformPathPart();

        String intersitialUrl = paramsFile.appIntersitialUrl;
        intersitialUrl = intersitialUrl.replace("{platform}", encodeParamPart(osPathPart));

        // Include query parameter to exclude header
        Uri.Builder urlBuilder = Uri.parse(intersitialUrl).buildUpon();
        // Unlike getAppWallUrl, this always appends header=0.
        urlBuilder.appendQueryParameter("header", "0");
        return urlBuilder.build().toString();
    }

    public String getBannerUrl(ParamsFile paramsFile) {
        Uri.Builder builder = Uri.parse(getAppWallUrl(paramsFile, true)).buildUpon();
        // appendPath adds a segment to the path, ahead of any query, so a URL ending in
        // android-360x640 becomes one ending in android-360x640/banner.
        builder.appendPath("banner");
        return builder.build().toString();
    }

    public Map<String, String> getAdRequestParamMap(String appWallType, Long... adWallTimes) {
        // cs and cb come from two separate draws, so they normally differ.
        String cs = generateCacheBuster();
        String cacheBusterValue = generateCacheBuster();
        Map<String, String> openXParamMap = Util.mapWithKeysValues(
                COOKIE_STATE_PARAM_NAME, cs,
                CACHE_BUSTER_PARAM_NAME, cacheBusterValue,
                USER_DEVICE_PARAM_NAME, envInfo.deviceName,
                USER_OS_PARAM_NAME, envInfo.osVersion,
                USER_PLATFORM_PARAM_NAME, envInfo.platform,
                APP_ID_PARAM_NAME, envInfo.seldaNiaAppId,
                SDK_VERSION_PARAM_NAME, SeldaNia.VERSION,
                APP_WALL_TYPE_PARAM_NAME, appWallType,
                XID_PARAM_NAME, envInfo.deviceId,
                SCREEN_SIZE_PARAM_NAME, envInfo.getScreenSize().toString().toLowerCase()
        );

        // Optional values are added only when non-null, because appendParams encodes every value
        // and URLEncoder rejects null; the required entries above are added without that check.
        if (envInfo.storeType.parameterValue != null) {
            openXParamMap.put(STORE_TYPE_PARAM_NAME, envInfo.storeType.parameterValue);
        }

        if (envInfo.customUserId != null) {
            openXParamMap.put(CUSTOM_USER_ID_PARAM_NAME, envInfo.customUserId);
        }

        if (envInfo.macAddress != null) {
            openXParamMap.put(MAC_ADDRESS_PARAM_NAME, envInfo.macAddress);
        }

        if (EnvironmentInfo.hostingPlatform != null) {
            openXParamMap.put(HOST_PLATFORM_PARAM_NAME, EnvironmentInfo.hostingPlatform);
        }

        // Timing values are sent for every type except launch, joined with a comma separator by
        // Util.join.
        if(!LAUNCH_TYPE.equals(appWallType)) {
            openXParamMap.put(TIMINGS_PARAM_NAME, Util.join(",", adWallTimes));
        }

        // The map is returned to callers that add to it, such as getLaunchBeaconUrl.
        return openXParamMap;
    }

    protected String getAndroidPlatformPathPart() {
        return "android-" + envInfo.deviceWidthInDp + "x" + envInfo.deviceHeightInDp;
    }

    protected static String generateCacheBuster() {
        // Each call uses a new Random and yields 0 to 9999999, so up to seven digits, for example
        // "48213".
        return "" + new Random().nextInt(10000000);
    }

    protected static void appendParams(StringBuilder builder, Map<String, String> openXParamMap) {
        for (Map.Entry<String, String> param : openXParamMap.entrySet()) {
            builder.append(encodeParamPart(param.getKey()));
            builder.append('=');
            builder.append(encodeParamPart(param.getValue()));
            builder.append('&');
        }
    }

    protected static String encodeParamPart(String value) {
        try {
            // Form encoding turns spaces into '+' and escapes '&' and '=', so a value cannot split
            // the query; Java always supports UTF-8, so the empty-string fallback is not expected
            // to run.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}

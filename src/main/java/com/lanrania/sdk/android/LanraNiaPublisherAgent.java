/*
 * Process-wide singleton that drives the offer flow. initializeBrandConnect builds the request URL
 * from manifest meta-data plus the key, user id and extras, sends it on the shared Volley queue,
 * and onOffers stores the parsed offers, their raw JSON items and the Config, then reports counts
 * and credits to the listener. Each showBrandConnect call then pops one offer and starts
 * FullScreenAdActivity with it, reporting onAdFinished when that activity signals the end. The
 * lifecycle methods start, stop or cancel the queue, and release drops the stored state, so
 * initializeBrandConnect must run again before offers can be shown.
 */
package com.lanrania.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanrania.sdk.android.listeners.OnBrandConnectStateChangedListener;
import com.lanrania.sdk.android.precache.CacheManager;
import com.lanrania.sdk.android.precache.SSAImageLoader;
import com.lanrania.sdk.data.Config;
import com.lanrania.sdk.data.ISRequestQueue;
import com.lanrania.sdk.data.Offer;
import com.lanrania.sdk.data.SSAParser;
import com.lanrania.sdk.volley.VolleyErrorHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's entry point: fetches the offers and their config, plays them one at a time in
 * FullScreenAdActivity and opens the offer wall. The server addresses are the manifest meta-data
 * OFFERS_URL and OFFERWALL_URL below.
 */
public class LanraNiaPublisherAgent {

    private static final String TAG = "LanraNiaPublisherAgent";

    public static final String OFFERS_URL = "com.lanrania.sdk.OFFERS_URL";
    public static final String OFFERWALL_URL = "com.lanrania.sdk.OFFERWALL_URL";

    /** Fields of each offer that SSAParser does not read. */
    private static final String CAMPAIGN_NAME = "campaign_name";
    private static final String CREDITS = "credits";

    /**
     * Created once by getInstance and never reset, release included, so later calls return the
     * same agent whatever Context they pass.
     */
    private static LanraNiaPublisherAgent sInstance;

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private final Context mContext;
    private RequestQueue mQueue;
    private InitBrandConnectParameters mInitParameters;
    /**
     * Set by initializeBrandConnect and cleared by release; showBrandConnect treats null as not
     * yet initialized.
     */
    private OnBrandConnectStateChangedListener mListener;
    private Config mConfig;
    /**
     * mOffers and mOfferItems are parallel queues where index i of both describes the same offer,
     * so every add, clear and removeFirst happens on both together.
     */
    private final LinkedList<Offer> mOffers = new LinkedList<Offer>();
    private final LinkedList<JSONObject> mOfferItems = new LinkedList<JSONObject>();

    private LanraNiaPublisherAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling first at once cannot create two agents; the context of
     * the very first call is the one kept.
     */
    public static synchronized LanraNiaPublisherAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LanraNiaPublisherAgent(context);
        }
        return sInstance;
    }

    /**
     * Replaces any earlier listener and parameters, then sends one GET to the offers address; the
     * outcome arrives later on the listener as onInitSuccess or onInitFail.
     */
    public void initializeBrandConnect(Activity activity, String applicationKey, String applicationUserId,
            final OnBrandConnectStateChangedListener listener, Map<String, String> extraParameters) {
        mInitParameters = new InitBrandConnectParameters(applicationKey, applicationUserId, extraParameters);
        mListener = listener;
        CacheManager cacheManager = new CacheManager(activity);
        cacheManager.setApplicationKey(applicationKey);
        cacheManager.setUserID(applicationUserId);
        // The queue comes from ISRequestQueue and is also kept in mQueue so the lifecycle methods
        // can start, stop and cancel it.
        mQueue = ISRequestQueue.getInstance(activity).getQueue();

        String url = buildUrl(OFFERS_URL, applicationKey, applicationUserId, extraParameters);
        Logger.i(TAG, "initializeBrandConnect " + url);
        // The (JSONObject) null cast selects the constructor taking a JSON body and sends none.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onOffers(response, listener);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are turned into a single message by
                        // VolleyErrorHelper before reaching onInitFail.
                        listener.onInitFail(VolleyErrorHelper.getMessage(error));
                    }
                });
        // Tagging with the agent lets applictionStopped cancel this request through
        // cancelAll(this).
        request.setTag(this);
        mQueue.add(request);
    }

    private void onOffers(JSONObject response, OnBrandConnectStateChangedListener listener) {
        // Any status other than SSAParser.OK, compared ignoring case, ends in onInitFail and
        // leaves the stored offers and config untouched.
        if (!SSAParser.OK.equalsIgnoreCase(response.optString(SSAParser.STATUS))) {
            listener.onInitFail("status " + response.optString(SSAParser.STATUS));
            return;
        }
        // The loop runs over the parsed list and takes item i of the raw array beside it, so both
        // must keep the array's order for credits to match their offer.
        List<Offer> offers = SSAParser.parseOffers(response);
        JSONArray items = response.optJSONArray(SSAParser.OFFERS);
        mConfig = SSAParser.parseConfig(response);
        // Earlier offers are dropped, so a second initialization replaces the queue rather than
        // appending to it.
        mOffers.clear();
        mOfferItems.clear();
        int totalCredits = 0;
        for (int i = 0; i < offers.size(); i++) {
            JSONObject item = items.optJSONObject(i);
            mOffers.add(offers.get(i));
            mOfferItems.add(item);
            // Example: items with credits 5, 10 and none give totalCredits 15, since optInt reads
            // a missing field as 0.
            totalCredits += item.optInt(CREDITS);
        }
        // firstAdCredit is 0 when no offer came back; otherwise it is the credits of the offer the
        // next showBrandConnect will play.
        int firstAdCredit = mOfferItems.isEmpty() ? 0 : mOfferItems.getFirst().optInt(CREDITS);
        listener.onInitSuccess(new BrandConnectParameters(mOffers.size(), firstAdCredit, totalCredits));
    }

    /**
     * Each call consumes one offer, so at most availableAds shows are possible after an init; the
     * removed offer is not put back whatever happens to its ad.
     */
    public void showBrandConnect(Activity activity) {
        // Without a listener there is nobody to report to, so the call only logs.
        if (mListener == null) {
            Logger.i(TAG, "showBrandConnect before initializeBrandConnect");
            return;
        }
        if (mOffers.isEmpty()) {
            mListener.noMoreOffers();
            return;
        }
        final Offer offer = mOffers.removeFirst();
        final JSONObject item = mOfferItems.removeFirst();
        // Captured so the callback reaches the listener of this show even if a later initialize or
        // release changes mListener.
        final OnBrandConnectStateChangedListener listener = mListener;
        // The listener is set through a static method of FullScreenAdActivity, so it replaces
        // whatever listener an earlier show left there.
        FullScreenAdActivity.setOnInterstitialActionListener(new FullScreenAdActivity.OnInterstitialActionListener() {
            @Override
            public void onInterstitialFailed(String errMsg) {
                Logger.i(TAG, "onInterstitialFailed " + errMsg);
            }

            @Override
            public void onInterstitialEnd() {
                // Cleared before reporting so a later show starts without this offer's callback.
                FullScreenAdActivity.setOnInterstitialActionListener(null);
                // The credits reported come from the played offer's own JSON item, so a missing
                // field reports 0.
                listener.onAdFinished(item.optString(CAMPAIGN_NAME), item.optInt(CREDITS));
            }
        });
        Intent intent = new Intent(activity, FullScreenAdActivity.class);
        // The offer and config travel as Parcelable extras, which is why Offer and its
        // Interstitial implement Parcelable; the caller's orientation and rotation go along with
        // them.
        intent.putExtra(FullScreenAdActivity.PARCEL_OFFER, offer);
        intent.putExtra(FullScreenAdActivity.PARCEL_CONFIG, mConfig);
        intent.putExtra(FullScreenAdActivity.ORIENTATION, Integer.valueOf(activity.getResources().getConfiguration().orientation));
        intent.putExtra(FullScreenAdActivity.ROTATION, activity.getWindowManager().getDefaultDisplay().getRotation());
        activity.startActivity(intent);
    }

    /**
     * Independent of initializeBrandConnect: builds the offer wall address from the given key,
     * user id and extras and opens it with ACTION_VIEW, so it is shown by whichever app handles
     * that URL rather than inside the SDK.
     */
    public void showOfferWall(Activity activity, String applicationKey, String applicationUserId,
            Map<String, String> extraParameters) {
        SuccessMessageObj message = new SuccessMessageObj(activity, applicationKey, applicationUserId, extraParameters);
        String url = buildUrl(OFFERWALL_URL, message.getApplicationKey(), message.getApplicationUserId(),
                message.getExtraParameters());
        Logger.i(TAG, "showOfferWall " + url);
        message.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Restarts the queue's dispatchers after applictionPaused; before initializeBrandConnect
     * mQueue is null and the call does nothing.
     */
    public void applictionResumed() {
        if (mQueue != null) {
            mQueue.start();
        }
    }

    /**
     * Stopping halts the queue's dispatch threads; queued requests wait until applictionResumed
     * starts it again.
     */
    public void applictionPaused() {
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * Same as applictionResumed; the activity is not used.
     */
    public void applicationRestarted(Activity activity) {
        applictionResumed();
    }

    /**
     * Cancels only requests tagged with this agent, such as the offers fetch, and then every image
     * load of SSAImageLoader.
     */
    public void applictionStopped(Activity activity) {
        if (mQueue != null) {
            mQueue.cancelAll(this);
        }
        SSAImageLoader.cancelAll();
    }

    /**
     * Leaves no listener, so showBrandConnect only logs until initializeBrandConnect runs again;
     * the singleton itself stays.
     */
    public void release() {
        // Passing null works because applictionStopped does not touch its activity.
        applictionStopped(null);
        SSAImageLoader.clearLruCache();
        SSAImageLoader.clear();
        mOffers.clear();
        mOfferItems.clear();
        mListener = null;
        mInitParameters = null;
    }

    /** Free space of external storage, in MB. */
    public static long getAvailableSpaceInMB(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * Reads the base address stored under the meta-data key named by setting, then appends
     * applicationKey, applicationUserId and every extra parameter as query parameters, each
     * encoded by Uri.Builder.
     */
    private String buildUrl(String setting, String applicationKey, String applicationUserId, Map<String, String> extraParameters) {
        String base = null;
        try {
            Bundle metaData = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            base = metaData == null ? null : metaData.getString(setting);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.i(TAG, e.getMessage());
        }
        Uri.Builder builder = Uri.parse(String.valueOf(base)).buildUpon()
                .appendQueryParameter("applicationKey", applicationKey)
                .appendQueryParameter("applicationUserId", applicationUserId);
        if (extraParameters != null) {
            for (Map.Entry<String, String> entry : extraParameters.entrySet()) {
                // Example: base BASE with key K, user U and extras {x=1} gives
                // BASE?applicationKey=K&applicationUserId=U&x=1; extras follow the map's own
                // iteration order.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}

/*
 * Shows a full-screen interstitial image ad, taking the offer, config, listener and requested
 * orientation from the launching Intent. onCreate reads those extras, sizes the views and installs
 * a one-shot orientation handler. onResume registers the accelerometer, and the first classified
 * reading sets the image rotation and the close-button corner, attaches the views and starts the
 * image download. When the bitmap arrives it is rotated or copied, an impression is reported, an
 * optional auto-close timer starts and the image fades in before the close button is shown.
 * Leaving the screen finishes the activity, and onDestroy clears caches, requests and bitmaps and
 * notifies the static listener.
 */
package com.lanrania.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.lanrania.sdk.android.precache.SSAImageLoader;
import com.lanrania.sdk.data.Config;
import com.lanrania.sdk.data.ISRequestQueue;
import com.lanrania.sdk.data.Interstitial;
import com.lanrania.sdk.data.Offer;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrania.sdk.volley.VolleyErrorHelper;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Implements SensorEventListener so the activity itself receives the accelerometer readings
 * between onResume and onPause.
 */
public class FullScreenAdActivity extends Activity implements SensorEventListener{

    private final String TAG = "FullScreenAdActivity";
    
    public static final String LANDING_PAGE_URL = "landing_page_url";   
    
    public static final String CLOSE_BUTTON_URL = "close_button_url";   

    public static final String AD_IMAGE_URL = "ad_image_url";   

    public static final String SERIALIZABLE_LISTENER = "serializable_listener";
    
    /**
     * Extra key of the parcelled Offer
     */
    public static final String PARCEL_OFFER = "parcel_offer";
    
    /**
     * Extra key of the parcelled Config
     */
    public static final String PARCEL_CONFIG = "parcel_config";

    /**
     * Extra key of the requested orientation
     */
    public static final String ORIENTATION = "orientation";
    
    /**
     * Read only when ORIENTATION is present and not portrait; holds a Surface rotation constant
     * that picks landscape or reverse landscape.
     */
    public static final String ROTATION = "rotation";
    
    public static final String CLOSING_TIME = "closing_time";

    /**
     * Compared case-insensitively with the config orientation, so any casing sets isLandscape; any
     * other value, null included, leaves it false.
     */
    private static final String LANDSCAPE = "landscape";

    /**
     * Host callbacks: onInterstitialFailed when the ad image cannot be loaded (the activity stays
     * open), onInterstitialEnd from onDestroy, however the activity ended.
     */
    public static interface OnInterstitialActionListener{
        
        public void onInterstitialFailed(String errMsg);
        public void onInterstitialEnd();
    }

    /**
     * Interstitial action callback
     */
    private static OnInterstitialActionListener mListener;
    
    /**
     * Set in onCreate to an AdOrientation and cleared after its first call, so the layout is built
     * and the image requested only once.
     */
    private OnOrientationSetListener mOrientationListener;
    
    private Activity mActivity;
    private Offer mOffer;
    private Config mConfig;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    
    /**
     * True when the config orientation is landscape; together with the requested orientation it
     * decides the width/height swap and the bitmap rotation.
     */
    private boolean isLandscape;
    
    private String mAdImageUrl = "";
    private String mCloseButtonUrl = "";
    private String mLandingPageUrl = "";
    private String mImpressionUrl = "";
    private boolean mShowClosingButton = false;
    
    /**
     * Auto-close delay in milliseconds from the config; zero or less means no timer is started.
     */
    private long mClosingTime;
    /**
     * Code of the last classified pose from onSensorChanged; it only keeps the same pose from
     * being handled twice in a row.
     */
    private int mOrientation;

    private RelativeLayout mRelativeLayout;
    private RelativeLayout mImageRelativeLayout;


    private ImageLoader imageLoader;
    
    private ImageView mAdImageView;
    private ImageView mCloseButton;

    private RequestQueue mISQueue;
        
    private AdCountDownTimer mAdCountDownTimer;
    
    private int mDeviceWidht;
    private int mDeviceHight;
    private int mWidth;
    private int mHeight;
    /**
     * Close button size in dp from the config; converted to pixels in onCreate and halved for the
     * ad image padding in initViews.
     */
    private int mCloseButtonWidth;
    private int mCloseButtonHeight;
    
    private float mDensity;
    
    private boolean isPreCahce = false;
    /**
     * Set on the first tap so only one landing-page Intent is started.
     */
    private boolean isImageClicked = false;

    /**
     * Bitmaps created here or taken from the loader are held in fields so onDestroy can recycle
     * them.
     */
    private Bitmap scaledBitmap;
    
    /**
     * Close button size in pixels, used for its layout params in AdOrientation.
     */
    private int buttonWidthPx;
    private int buttonHeightPx;
    
    private Bitmap rotatedBitmap;
    
    /**
     * Rotation for the ad bitmap, set by AdOrientation before the image request is made, so it is
     * ready when the response arrives.
     */
    private int mDegrees = 0;
    private Bitmap responseBM;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate()");
        
        // Shared queue that carries impression reports and is cancelled for this activity in
        // onDestroy.
        mISQueue = ISRequestQueue.getInstance(this).getQueue();
        
        // The title feature must be requested before setContentView, which initViews calls, or the
        // window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        this.mActivity = this;
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        
        this.mDensity = dm.density;
        this.mDeviceWidht = dm.widthPixels;
        this.mDeviceHight = dm.heightPixels;
        
        // Must run before the pixel conversions and initViews, which read the close button size,
        // the ad size and the requested orientation it stores.
        getBundleParameters(getIntent());
        
        // dp to px, e.g. a 30 dp button at density 2.0 gives 60 px; the int cast truncates any
        // fraction.
        buttonWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mCloseButtonWidth, getResources().getDisplayMetrics());
        buttonHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mCloseButtonHeight, getResources().getDisplayMetrics());
        
        initViews();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        
        
        // Installed after initViews because the handler adds the views built there; it fires on
        // the first classified accelerometer reading after onResume.
        this.setOnOrientationSetListener(new AdOrientation());
        mSensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);   
               
    }

    /**
     * Builds the dimmed root, a centred container, the ad image view and a hidden, disabled close
     * button; only the root is attached here, the rest is added by AdOrientation.
     */
    private void initViews(){
       
        //Convert padding to pixels.
        int mScaleBtnLayoutMargins = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                    mCloseButtonWidth / 2, getResources().getDisplayMetrics());
        
        mRelativeLayout = new RelativeLayout(this);
        // Translucent black backdrop (alpha 0xAA) fills the screen behind the centred ad.
        mRelativeLayout.setBackgroundColor(Color.parseColor("#AA000000"));
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRelativeLayout.setLayoutParams(relativeParams);
        
        mImageRelativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mImageRelativeLayout.setLayoutParams(params2);
        mImageRelativeLayout.setVisibility(View.VISIBLE);
        
        mAdImageView = new ImageView(this);
        // Id 1 is the anchor that the close button's ALIGN_* rules in AdOrientation refer to;
        // changing it means changing every one of those rules.
        mAdImageView.setId(1);
        mAdImageView.setOnClickListener(new AdImageClickListener());
        // FIT_XY stretches the bitmap to the view's pixel size computed below.
        mAdImageView.setScaleType(ScaleType.FIT_XY);
        // Ad size from the offer in dp, converted to px, e.g. 480 × 320 at density 2.0 gives 960 ×
        // 640.
        float scaledWidth = mWidth * mDensity;
        float scaledHeight = mHeight * mDensity;
        
        // Swaps width and height when ad and screen disagree: a landscape ad with portrait
        // requested, or a non-landscape ad with either landscape requested; e.g. 960 × 640 becomes
        // 640 × 960. With no ORIENTATION extra none of these match and nothing is swapped.
        if ((isLandscape && (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT))
                || ((!isLandscape) && (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) ||
                (!isLandscape) && (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
            
            float temp = scaledWidth;
            scaledWidth = scaledHeight;
            scaledHeight = temp;
        }
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) scaledWidth, (int) scaledHeight);

        // Padding of half the close button width on every side, e.g. 30 dp → 15 dp → 30 px at
        // density 2.0; odd widths lose the half through integer division.
        mAdImageView.setPadding(mScaleBtnLayoutMargins, mScaleBtnLayoutMargins, mScaleBtnLayoutMargins, mScaleBtnLayoutMargins);
        mAdImageView.setLayoutParams(params);
        
        // Hidden and disabled until the ad's fade-in ends.
        mCloseButton = new ImageView(this);
        mCloseButton.setVisibility(View.INVISIBLE);
        mCloseButton.setEnabled(false);
        mCloseButton.setOnClickListener(new CloseButtonClickListener());
        
        // Only the root is attached now; the image container and its children are added once the
        // orientation is known.
        setContentView(mRelativeLayout, relativeParams);

    }
   

    @Override
    protected void onStop() {
        super.onStop();
        // Any move off screen ends the ad rather than resuming it later; onDestroy then notifies
        // the listener.
        finish();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops readings while paused; onResume registers again.
        mSensorManager.unregisterListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Readings at the normal rate feed onSensorChanged, whose first classified pose builds the
        // layout.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
        
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }
    
    /**
     * Copies Intent extras into fields; each key is optional and a missing key leaves its field at
     * the default. The parcelled offer must carry an Interstitial, since its values are read
     * without a null check.
     */
    private void getBundleParameters(Intent intent){
        Bundle extras = intent.getExtras();
       
        if(extras != null){
            
            if (extras.containsKey(SERIALIZABLE_LISTENER)){
                // Stored in the static field, so it replaces any listener set through
                // setOnInterstitialActionListener.
                FullScreenAdActivity.mListener = (OnInterstitialActionListener) extras.getSerializable(SERIALIZABLE_LISTENER);
            }
            
            if (extras.containsKey(PARCEL_OFFER)){
                this.mOffer = extras.getParcelable(PARCEL_OFFER);
                this.mLandingPageUrl = mOffer.getClickUrl();
                Interstitial interstitialOverride = mOffer.getInterstitial();
                this.mAdImageUrl = interstitialOverride.getUrl();
                this.mImpressionUrl = interstitialOverride.getCountImpression();
                this.mWidth = interstitialOverride.getWidth();
                this.mHeight = interstitialOverride.getHeight();
            }

            if (extras.containsKey(PARCEL_CONFIG)){
                this.mConfig = extras.getParcelable(PARCEL_CONFIG);
                // Timer length, close-button flag, button image URL and size all come from the
                // config; without it no timer runs and the button size stays 0.
                this.mClosingTime = mConfig.getTimerMilliseconds();
                this.mShowClosingButton = mConfig.isShowX();
                this.mCloseButtonUrl = mConfig.getCloseButtonUrl();
                String orientation = mConfig.getOrientation();

                if ((LANDSCAPE).equalsIgnoreCase(orientation)) {
                    isLandscape = true;
                }

                isPreCahce = mConfig.isPreCache();
                mCloseButtonUrl = mConfig.getCloseButtonUrl();
                
                mCloseButtonWidth = mConfig.getCloseButtonWidth();
                mCloseButtonHeight = mConfig.getCloseButtonHeight();
            }
            
            if (extras.containsKey(ORIENTATION)){
                // The value must be an Integer; portrait is kept, anything else leads to a
                // landscape variant.
                int orientation = (Integer) extras.get(ORIENTATION);
                
                if (orientation == Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                } else if (extras.containsKey(ROTATION)) {  
                    // e.g. ROTATION_270 gives reverse landscape; ROTATION_0, ROTATION_180 and
                    // unknown values fall back to landscape.
                    switch (extras.getInt(ROTATION)) {
                        case Surface.ROTATION_90:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Surface.ROTATION_270:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        default:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onDestroy() {
        Logger.i(TAG, "onDestroy()");
         // remove all cached content of the items that we fetch but do not need any more  
        SSAImageLoader.removeCacheKey(mAdImageUrl);
        SSAImageLoader.removeCacheKey(mCloseButtonUrl);
        // Cancels pending image loads and the queue requests tagged with this activity before the
        // listener call and bitmap cleanup below.
        SSAImageLoader.cancelAll();
        mISQueue.cancelAll(this);
            
        // Cancelled so onFinish cannot call finish after destruction.
        if (mAdCountDownTimer != null) {
            mAdCountDownTimer.cancel();
        }
            
        // Reached on every destroy, whether from the close button, an ad click, the timer or
        // onStop.
        if (mListener != null) {
            mListener.onInterstitialEnd();
        }
      
      // Bitmaps are recycled and nulled last; the cache entries for both image URLs were removed
      // above.
      if (this.rotatedBitmap != null) {
          this.rotatedBitmap.recycle();
          this.rotatedBitmap = null;
      }

      if (this.scaledBitmap != null) {
          this.scaledBitmap.recycle();
          this.scaledBitmap = null;
      }
      
      if (this.responseBM != null) {
          this.responseBM.recycle();
          this.responseBM = null;
      }
         
      super.onDestroy();
    }
    
    
    /**
     * Sets the close button image; a failure is only logged, leaving the enabled button with no
     * image.
     */
    private class CloseImageLoaderListener implements ImageListener{
        
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.i(TAG, "CloseImageLoaderListener: onErrorResponse(" + error.getMessage() + ")");
        }
        
        @Override
        public void onResponse(final ImageContainer response, boolean isImmediate) {
            Logger.i(TAG, "Button Image: " + isImmediate);
            mCloseButton.setImageBitmap(response.getBitmap());
        }
    };
    
    /**
     * Handles the ad image: starts the timer, rotates or copies the bitmap, reports the impression
     * and fades the image in, which in turn reveals the close button.
     */
    private class AdImageLoaderListener implements ImageListener{
        
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.i(TAG, "AdImageLoaderListener: onErrorResponse(" + 
                    error.getMessage() + ")");
            
            // The readable error message goes to the host; this activity does not finish itself
            // here.
            if (mListener != null) {
                mListener.onInterstitialFailed(VolleyErrorHelper.getMessage(error));
            }
        }
        
        @Override
        public void onResponse(final ImageContainer response, boolean isImmediate) {
            
            Logger.i(TAG, "Ad Image: " + isImmediate);
            
            // On a cache miss the loader first answers at once with no bitmap; the real answer
            // follows, and only that one starts the timer and the fade-in.
            if (isImmediate && response.getBitmap() == null) {
                return;
            }
            
            // e.g. 5000 ms with 1000 ms ticks finishes the activity about five seconds after the
            // image response; it starts even when that response has no bitmap.
            if (mClosingTime > 0) {
                // Set a closing timer
                mAdCountDownTimer = new AdCountDownTimer(mClosingTime, 1000);
                mAdCountDownTimer.start(); 
            }
            
            if (response.getBitmap() != null) {
                try {
                    responseBM = response.getBitmap();

                    // A non-zero mDegrees builds a new filtered, rotated bitmap, e.g. 90 turns a
                    // 640 × 960 bitmap into 960 × 640.
                    if(mDegrees!=0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(mDegrees);
                        rotatedBitmap = Bitmap.createBitmap(responseBM, 0, 0,responseBM.getWidth(), responseBM.getHeight(), matrix, true);
                        mAdImageView.setImageBitmap(rotatedBitmap);
                    } else {
                        // At zero degrees the copy keeps the source size; the FIT_XY view does the
                        // actual scaling.
                        scaledBitmap = Bitmap.createScaledBitmap(responseBM, responseBM.getWidth(), responseBM.getHeight(), true);
                        mAdImageView.setImageBitmap(scaledBitmap);
                    }
                    
                    // report impression
                    reportImpression(mImpressionUrl);

                } catch (Exception e) {
                    // Bitmap errors are only logged and skip the impression; the fade-in below
                    // still runs.
                    Logger.i(TAG, e.getMessage());
                }
                
            } else {
                Logger.i(TAG, "Response Bitmap is null");
            }

            // One-second fade from transparent to opaque; visibility of both views is set when it
            // ends.
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            animation.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {               
                }

                @Override
                public void onAnimationRepeat(Animation animation) {          
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAdImageView.setVisibility(View.VISIBLE);  
                    // The close button becomes visible in any case, but is enabled and given its
                    // image only when the config shows it.
                    mCloseButton.setVisibility(View.VISIBLE);
                    
                    if (mShowClosingButton) {
                        mCloseButton.setEnabled(true);
                        // Loaded through the same loader as the ad; its cache key is removed in
                        // onDestroy.
                        imageLoader.get(mCloseButtonUrl, new CloseImageLoaderListener());
                    }
                }
            });
            
            mAdImageView.startAnimation(animation);

        }
    };
    
    /**
     * The first tap opens the landing page with ACTION_VIEW and finishes this activity; later taps
     * do nothing.
     */
    private class AdImageClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            
            // make sure that user won't click more than once on an image
            if (!isImageClicked) {
                isImageClicked = true;
                Logger.i(TAG, "onClick");
                Uri url = Uri.parse(mLandingPageUrl); 
                Intent intent = new Intent(Intent.ACTION_VIEW, url);            
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Finishing leads to onDestroy, which notifies the listener.
     */
    private class CloseButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }
        
    /**
     * Fire-and-forget GET; a null or empty URL is skipped and both response and error are ignored,
     * so a failed report is not retried.
     */
    private void reportImpression(final String countImpressionsUrl){
        
        if(TextUtils.isEmpty(countImpressionsUrl)){
            return;
        }
        
        // The null cast picks the JsonObjectRequest constructor that takes a body and sends none.
        JsonObjectRequest countImpRequest = new JsonObjectRequest(
                Request.Method.GET, countImpressionsUrl, (JSONObject) null, 
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, 
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        mISQueue.add(countImpRequest);
    }


    /**
     * Static, so it applies to whichever instance is destroyed or fails next and outlives any
     * single instance.
     */
    public static void setOnInterstitialActionListener(OnInterstitialActionListener listener) {
        mListener = listener;
    }
    
    /**
     * Poses passed by onSensorChanged to an OnOrientationSetListener, together with the triggering
     * event.
     */
    public static enum Orientation {
        Up,
        UpSideDown,
        Left,
        Right
    }
    
    public interface OnOrientationSetListener{
        void onOrientationSet(Orientation orientation, SensorEvent event);
    }
    
    
    /**
     * Classifies gravity: |x| < 4 means gravity lies mostly on the y axis and y's sign picks the
     * branch; otherwise |y| < 4 and x's sign picks. E.g. x=0.5, y=9.8 takes the first branch,
     * x=9.8, y=0.3 gives LEFT, and x=6, y=6 matches neither.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {    
        
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            
            if (event.values[0] < 4 && event.values[0] > -4){
               
                if (event.values[1] > 0 && mOrientation != 6){
                    
                    mOrientation = 6;
                    Logger.i(TAG, "UP");
                    
                    // The listener is nulled after its call, so only the first classified reading
                    // reaches AdOrientation and later ones only log. Both sub-branches of this
                    // block pass Orientation.UpSideDown.
                    if (mOrientationListener != null){                       
                        mOrientationListener.onOrientationSet(Orientation.UpSideDown, event);
                        mOrientationListener = null;
                    } else {
                        Logger.i(TAG, "1");
                    }
                } else if (event.values[1] < 0 && mOrientation != 3){
                    mOrientation = 3;

                    Logger.i(TAG, "UP SIDE DOWN - UN-CLOCKWISE");

                    if (mOrientationListener != null){
                        mOrientationListener.onOrientationSet(Orientation.UpSideDown, event);
                        mOrientationListener = null;
                    } else {
                        Logger.i(TAG, "2");
                    }
                } else {
                    Logger.i(TAG, "3");
                }
            }  else if (event.values[1] < 4 && event.values[1] > -4){
               
                // Positive x reports Left and negative x reports Right.
                if (event.values[0] > 0 && mOrientation != 1){
                    mOrientation = 1;

                    Logger.i(TAG, "LEFT");

                    if (mOrientationListener != null){
                        mOrientationListener.onOrientationSet(Orientation.Left, event);
                        mOrientationListener = null;
                    } else {
                        Logger.i(TAG, "4");
                    }
                } else if (event.values[0] < 0 && mOrientation != 8){
                    mOrientation = 8;

                    Logger.i(TAG, "RIGHT");

                    if (mOrientationListener != null){
                        mOrientationListener.onOrientationSet(Orientation.Right, event);
                        mOrientationListener = null;
                    } else {
                        Logger.i(TAG, "5");
                    }
                } else {
                    Logger.i(TAG, "6");
                }
            }
            
        } else {
            Logger.i(TAG, "SENSOR NO TYPE ACCELEROMETER");
        }    
    }
    
   
   
    /* This class handles the changes in the X's position
     * according to the orientation.
     */
    private class AdOrientation implements OnOrientationSetListener{
        /**
         * Runs once. In every branch the close button goes on the image view's corner where the
         * bitmap's own top-right corner lands after rotation by mDegrees: 0 top-right, 90
         * bottom-right, 180 bottom-left, -90 or 270 top-left.
         */
        @Override
        public void onOrientationSet(final Orientation orientation, SensorEvent event) {
            
            // The close button is aligned to the edges of the ad image view (id 1).
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidthPx,
                    buttonHeightPx);
            
            // e.g. a landscape ad with portrait requested and Left reported rotates the bitmap by
            // 90 and puts the button bottom-right.
            if (isLandscape){
                if(orientation == Orientation.Left){
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        mDegrees = 90;
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                        
                    } else{
                        mDegrees = 0;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    }
                } else if (orientation == Orientation.Right){
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        mDegrees = -90;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        mDegrees = 180;
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                        mDegrees = 0;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else{
                        mDegrees = 180;
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                } else if(orientation == Orientation.UpSideDown){
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        mDegrees = -90;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else{
                        mDegrees = 0;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    }
                } else{
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        mDegrees = -90;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else{
                        mDegrees = 270;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                }
            }
            
            // A non-landscape ad in portrait keeps 0 degrees for Left, Right and UpSideDown; the
            // landscape requests turn it by -90, or by 90 in reverse landscape.
            if (!isLandscape){
                if(orientation == Orientation.Left){
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        mDegrees = 0;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else{
                        mDegrees = -90;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                } else if (orientation == Orientation.Right){
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        mDegrees = 0;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        mDegrees = -90;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                        mDegrees = 90;
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else{
                        mDegrees = -90;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                } else if(orientation == Orientation.UpSideDown){
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        mDegrees = 0;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else{
                        mDegrees = -90;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                } else{
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        mDegrees = -90;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else{
                        mDegrees = 270;
                        params.addRule(RelativeLayout.ALIGN_TOP, 1);
                        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                }
            }
            
            Logger.i(TAG, "onOrientationSet() Degrees = " + mDegrees);
            
            // Image and button go into the same container because RelativeLayout rules only
            // resolve sibling ids.
            mCloseButton.setLayoutParams(params);
            
            mRelativeLayout.addView(mImageRelativeLayout);
            mImageRelativeLayout.addView(mAdImageView);
            mImageRelativeLayout.addView(mCloseButton);

            // The request starts only after mDegrees is set, so the response handler applies the
            // right rotation.
            imageLoader = SSAImageLoader.getImageLoader(mActivity);
            imageLoader.get(mAdImageUrl, new AdImageLoaderListener());

        }
    }
    
    public void setOnOrientationSetListener(OnOrientationSetListener listener) {
        this.mOrientationListener = listener;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    /*
     * The following class implement a countdowntimer
     * which ends the activity when the timer finished
     */
    private class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Logger.i(TAG, "Time's Up -> closing Interstitial Ad");
            // Ends the ad when the config's closing time elapses; onDestroy then notifies the
            // listener.
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }


}

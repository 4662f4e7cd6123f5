/*
 * Stand-in for the offerwall SDK (its server can't be had). It keeps the user's details and the
 * virtual currency balances it is told; its offerwall is a plain dialog. It calls the handle*
 * methods when the offerwall opens and closes and when a balance check finds a change.
 */
package com.obrorio.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseObrorioManager {

	private static final String TAG = "BaseObrorioManager";
	private static final String SDK_VERSION = "1.0";
	private static final Map<Class<?>, BaseObrorioManager> sInstances = new HashMap<Class<?>, BaseObrorioManager>();

	private final Map<String, String> mUser = new HashMap<String, String>();
	private final Map<String, String> mCustomParams = new HashMap<String, String>();
	private final Map<String, Integer> mBalances = new HashMap<String, Integer>();
	private final Map<String, Integer> mCheckedBalances = new HashMap<String, Integer>();
	private final Set<String> mAvailable = new HashSet<String>();
	private boolean mLoaded;

	public enum DisplayMode {
		FULLSCREEN,
		DIALOG;

		public static DisplayMode toDisplayMode(int mode) {
			return mode == 1 ? DIALOG : FULLSCREEN;
		}
	}

	public enum Gender {
		MALE,
		FEMALE,
		UNKNOWN;

		public static Gender charToEnum(char gender) {
			switch (Character.toLowerCase(gender)) {
			case 'm':
				return MALE;
			case 'f':
				return FEMALE;
			default:
				return UNKNOWN;
			}
		}
	}

	public static synchronized BaseObrorioManager getInstance(Class<? extends BaseObrorioManager> type) {
		BaseObrorioManager instance = sInstances.get(type);
		if (instance == null) {
			try {
				instance = type.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("cannot create " + type, e);
			}
			sInstances.put(type, instance);
		}
		return instance;
	}

	public abstract Activity getCurrentActivity();

	protected String getSdkVer() {
		return SDK_VERSION;
	}

	public void appLoaded() {
		if (!mLoaded) {
			mLoaded = true;
			Log.i(TAG, "app loaded");
		}
	}

	public void setAge(int age) {
		mUser.put("age", String.valueOf(age));
	}

	public void setGender(Gender gender) {
		mUser.put("gender", gender.name());
	}

	public void setSid(String sid) {
		mUser.put("sid", sid);
	}

	public void updateLevel(int level) {
		mUser.put("level", String.valueOf(level));
	}

	public void registerVic(String name, String value) {
		mUser.put("vic." + name, value);
	}

	public void setCustomParam(String key, String value) {
		mCustomParams.put(key, value);
	}

	public void clearCustomParam(String key) {
		mCustomParams.remove(key);
	}

	public void updateVcBalance(String name, int balance) {
		mBalances.put(name, balance);
	}

	public void updateVcPurchaseInfo(String name, float price, int count) {
		Log.i(TAG, "purchase " + name + " " + count + " x " + price);
	}

	/** Withdraws the whole balance of the currency and returns it. */
	public int withdrawBalance(String currencyId) {
		Integer balance = mBalances.put(currencyId, 0);
		return balance == null ? 0 : balance;
	}

	public void startAvailabilityCheck(String vid) {
		mAvailable.add(vid);
	}

	public boolean isAvailable(String vid) {
		return mAvailable.contains(vid);
	}

	/** Reports the balances when they differ from the last check. */
	public void initiateBalanceChecks() {
		if (!mBalances.equals(mCheckedBalances)) {
			mCheckedBalances.clear();
			mCheckedBalances.putAll(mBalances);
			handleBalanceUpdated(new JSONObject(mBalances).toString());
		}
	}

	public void open(String vid) {
		open(vid, DisplayMode.FULLSCREEN);
	}

	public void open(final String vid, final DisplayMode mode) {
		final Activity activity = getCurrentActivity();
		final Map<String, String> details = new HashMap<String, String>(mUser);
		details.putAll(mCustomParams);
		details.put("vid", vid);
		final String json = new JSONObject(details).toString();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog offerwall = mode == DisplayMode.FULLSCREEN
						? new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
						: new Dialog(activity);
				TextView text = new TextView(activity);
				text.setText("Offerwall " + json);
				offerwall.setContentView(text);
				offerwall.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						handleCloseOfferwallView(json);
					}
				});
				offerwall.show();
				handleOpenOfferwallView(json);
			}
		});
	}

	public void handleOpenOfferwallView(String jsonData) {
		Log.i(TAG, "offerwall open " + jsonData);
	}

	public void handleCloseOfferwallView(String jsonData) {
		Log.i(TAG, "offerwall close " + jsonData);
	}

	protected void handleBalanceUpdated(String jsonData) {
		Log.i(TAG, "balance " + jsonData);
	}
}

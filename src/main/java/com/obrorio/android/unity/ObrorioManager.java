package com.obrorio.android.unity;

import android.app.Activity;
import android.util.Log;

import com.obrorio.android.BaseObrorioManager;
import com.unity3d.player.UnityPlayer;

/**
 * ObrorioManager class is the Unity bridge to the ObroRio offerwall.
 * Events are forwarded to Unity through UnitySendMessage.
 */
public class ObrorioManager extends BaseObrorioManager 
{
	private static final String TAG = "Obrorio.ObrorioManager";

	private String unitySendMessageObjectName = null;
	private String unitySendMessageMethodName = null;

	/**
	 * Sets the Unity object and method that the events go to.
	 */
	private void registerUnitySendMessage(String objectName, String methodName) {
		unitySendMessageObjectName = objectName;
		unitySendMessageMethodName = methodName;
	}

	private void UnitySendMessage(String event) {
		// Events are forwarded only when both the object and method names are set. Otherwise they
		// are silently dropped.
		if ((unitySendMessageObjectName != null) && (unitySendMessageMethodName != null)) {
			UnityPlayer.UnitySendMessage(unitySendMessageObjectName, unitySendMessageMethodName, event);
		}
	}

	@Override
	public Activity getCurrentActivity() {
		return UnityPlayer.currentActivity;
	}
	
	@Override
	protected String getSdkVer() {
		// Prefixes the base version so reports identify the Unity bridge; a base version "X"
		// becomes "unity.X".
		return "unity." + super.getSdkVer();
	}

	@Override
	protected void handleBalanceUpdated(String jsonData) {
		// Base handling runs first, so a Unity handler reacting to the event finds that processing
		// already done.
		super.handleBalanceUpdated(jsonData);
		// Unity receives only the event name; jsonData is not passed on.
		UnitySendMessage("balance_update");
	}

	@Override
	public void handleCloseOfferwallView(String jsonData) {
		super.handleCloseOfferwallView(jsonData);
		UnitySendMessage("offerwall_close");
	}

	@Override
	public void handleOpenOfferwallView(String jsonData) {
		super.handleOpenOfferwallView(jsonData);
		UnitySendMessage("offerwall_open");
	}

	/**
	 * Get the Obrorio Manager Singleton
	 * 
	 * @return	Singleton instance
	 */
	private static ObrorioManager getObrorioManagerUnityInstance() {
		// The cast requires the base getInstance to return a ObrorioManager for this class.
		// appLoaded() is called on every access, not only the first.
		ObrorioManager obrorioManagerUnityInstance = (ObrorioManager) getInstance(ObrorioManager.class);
		obrorioManagerUnityInstance.appLoaded();
		return obrorioManagerUnityInstance;
	}

	/**
	 * Call to clear a previously set custom parameter for the next offerwall
	 * view. This is used by Unity.
	 * 
	 * @param key
	 *          Parameter name
	 */
	public static void staticClearCustomParam(String key) {
		// Every static entry point catches all exceptions and logs them, so none reach Unity.
		// Failures fall back to null, false or 0.
		try {
			getObrorioManagerUnityInstance().clearCustomParam(key);
		} catch (Exception e) {
			Log.e(TAG, "Failed to register unity send message: " + e.getMessage());
		}
	}

	/**
	 * Returns the version info of the SDK in use.
	 * 
	 * @return SDK Version	
	 */
	public static String staticGetSdkVersion() {
		String sdkVer = null;
		try {
			sdkVer = getObrorioManagerUnityInstance().getSdkVer();
		} catch (Exception e) {
			Log.e(TAG, "Failed to get sdk version: " + e.getMessage());
		}
		// Null when the lookup or version call fails.
		return sdkVer;
	}

	public static void staticInitiateBalanceChecks() {
		try {
			getObrorioManagerUnityInstance().initiateBalanceChecks();
		} catch (Exception e) {
			Log.e(TAG, "Failed to initiate balance check: " + e.getMessage());
		}
	}
	
	/**
	 * This is used by Unity. Checks whether the offerwall for the given vid
	 * is available; returns false on failure.
	 */
	public static boolean staticIsAvailable(String vid) {
		boolean isAvailable = false;
		try {
			isAvailable = getObrorioManagerUnityInstance().isAvailable(vid);
		} catch (Exception e) {
			Log.e(TAG, "Failed to check availability: " + e.getMessage());
		}
		// False on failure, which cannot be told apart from "not available".
		return isAvailable;
	}


	/**
	 * This is used by Unity.
	 * 
	 * Open the offerwall view for the given vid.
	 */
	public static void staticOpen(String vid) {
		try {
			getObrorioManagerUnityInstance().open(vid);
		} catch (Exception e) {
			Log.e(TAG, "Failed to open offerwall: " + e.getMessage());
		}
	}
	
	/**
	 * This is used by Unity. Open the offerwall view for the given vid
	 * in the given display mode.
	 */
	public static void staticOpen(String vid, int displayMode) {
		try {
			// The integer from Unity is mapped by DisplayMode.toDisplayMode, so the accepted
			// values are defined there.
			getObrorioManagerUnityInstance().open(vid, DisplayMode.toDisplayMode(displayMode));
		} catch (Exception e) {
			Log.e(TAG, "Failed to open offerwall: " + e.getMessage());
		}
	}

	/**
	 * Register Unity's SendMessage() target.
	 * 
	 * @param objectName		
	 *          The name of the Unity GameObject for which the message will be
	 *          called
	 * @param methodName	
	 *          The name of the method that will be triggered when an event occurs
	 */
	public static void staticRegisterUnitySendMessage(String objectName, String methodName) {
		try {
			getObrorioManagerUnityInstance().registerUnitySendMessage(objectName, methodName);
		} catch (Exception e) {
			Log.e(TAG, "Failed to register unity send message: " + e.getMessage());
		}
	}
	
	/**
	 * Register a VIC with the SDK
	 * 
	 * @param name	
	 *          Name of the VIC
	 * @param value	
	 *          Value of the VIC
	 */
	public static void staticRegisterVic(String name, String value) {
		try {
			getObrorioManagerUnityInstance().registerVic(name, value);
		} catch (Exception e) {
			Log.e(TAG, "Failed to register VIC: " + e.getMessage());
		}
	}

	/**
	 * Set the user's age.
	 * 
	 * @param age	
	 *          User's age
	 */
	public static void staticSetAge(int age) {
		try {
			getObrorioManagerUnityInstance().setAge(age);
		} catch (Exception e) {
			Log.e(TAG, "Failed to register unity send message: " + e.getMessage());
		}
	}

	/**
	 * Call this method to set a custom parameter to be passed on to the next
	 * offerwall view. This is to be used by Unity.
	 * 
	 * @param key		
	 *          Parameter name
	 * @param value	
	 *          Parameter value
	 */
  public static void staticSetCustomParam(String key, String value) {
    try {
      getObrorioManagerUnityInstance().setCustomParam(key, value);
    } catch (Exception e) {
      Log.e(TAG, "Failed to register unity send message: " + e.getMessage());
    }
  }

  /**
	 * Set the user's gender.
	 * 
	 * @param gender	
	 *          gender character, converted with Gender.charToEnum
	 */
	public static void staticSetGender(char gender) {
		try {
			// The character from Unity is mapped by Gender.charToEnum, so the accepted letters are
			// defined there.
			getObrorioManagerUnityInstance().setGender(Gender.charToEnum(gender));
		} catch (Exception e) {
			Log.e(TAG, "Failed to register unity send message: " + e.getMessage());
		}
	}

	/**
	 * Set a static SID.
	 */
	public static void staticSetSid(String sid) {
		try {
			getObrorioManagerUnityInstance().setSid(sid);
		} catch (Exception e) {
			Log.e(TAG, "Failed to set Sid: " + e.getMessage());
		}
	}

	/**
	 * Start the availability check for the given vid.
	 */
	public static void staticStartAvailabilityCheck(String vid) {
		try {
			getObrorioManagerUnityInstance().startAvailabilityCheck(vid);
    } catch (Exception e) {
      Log.e(TAG, "Failed to start availability check: " + e.getMessage());
    }
	}

	/**
	 * Set the user's level.
	 * 
	 * @param level	
	 *          User's level
	 */
	public static void staticUpdateLevel(int level) {
		try {
			getObrorioManagerUnityInstance().updateLevel(level);
		} catch (Exception e) {
			Log.e(TAG, "Failed to register unity send message: " + e.getMessage());
		}
	}

	/**
	 * Notify the SDK with the user's updated balance for a specific VC
	 * 
	 * @param name	
	 *          Name of VC balance to update
	 * @param balance	
	 *          The current balance of the user for the given VC
	 */
	public static void staticUpdateVcBalance(String name, int balance) {
		try {
			getObrorioManagerUnityInstance().updateVcBalance(name, balance);
		} catch (Exception e) {
			Log.e(TAG, "Failed to register unity send message: " + e.getMessage());
		}
	}

	/**
	 * Inform the SDK of a user's VC purchase
	 * 
	 * @param name
	 *          Name of VC that was purchase
	 * @param price
	 *          The value of a single unit of the VC
	 * @param count
	 *          The quantity of the given VC that was purchase
	 */
  public static void staticUpdateVcPurchaseInfo(String name, float price, int count) {
    try {
      // Price is per unit, so the total value is price times count, e.g. 0.5 with count 4 gives
      // 2.0.
      getObrorioManagerUnityInstance().updateVcPurchaseInfo(name, price, count);
    } catch (Exception e) {
      Log.e(TAG, "Failed to register unity send message: " + e.getMessage());
    }
  }

	/**
	 * Tell ObroRio to initiate a balance withdrawal for the given currency.
	 * 
	 * @param currencyId
	 *          The ID of the currency type to withdraw.
	 * 
	 * @return int		
	 *          withdrawn balance, 0 on failure
	 */
	public static int staticWithdrawBalance(String currencyId) {
		int withdrawBalance = 0;
		try {
			withdrawBalance = getObrorioManagerUnityInstance().withdrawBalance(currencyId);
		} catch (Exception e) {
			Log.e(TAG, "Failed to withdrawal balance: " + e.getMessage());
		}
		// Returns 0 on failure, which cannot be told apart from a genuine zero withdrawal.
		return withdrawBalance;
	}
}

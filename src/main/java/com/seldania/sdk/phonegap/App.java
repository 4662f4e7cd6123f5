/*
 * Lets JavaScript ask the hosting delegate to clear its cache or cancel a pending URL load.
 * execute maps the action name to one of two methods that forward to the inherited ctx.
 */
package com.seldania.sdk.phonegap;

import com.seldania.sdk.phonegap.api.Plugin;
import com.seldania.sdk.phonegap.api.PluginResult;
import com.seldania.sdk.util.BtLog;

import org.json.JSONArray;

public class App extends Plugin {
	public static String TAG = "App";
	
	/**
	 * Executes the request and returns PluginResult.
	 *
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArray of arguments for the plugin.
	 * @param callbackId
	 *            The callback id used when calling back into JavaScript.
	 * @return A PluginResult object with a status and message.
	 */
	@Override
	public PluginResult execute(String action, JSONArray args,
			String callbackId) {
		// Unknown actions still return OK with an empty message. Only an exception turns the
		// result into INVALID_ACTION.
		PluginResult.Status status = PluginResult.Status.OK;

		try {
			if (action.equals("clearCache")) {
				this.clearCache();
			} else if (action.equals("cancelLoadUrl")) {
				this.cancelLoadUrl();
			}
			return new PluginResult(status, "");
		} catch (Exception e) {
			// Any exception from the delegate is logged and reported as INVALID_ACTION, regardless
			// of its cause.
			BtLog.e(TAG, e.getStackTrace().toString());
			return new PluginResult(
					PluginResult.Status.INVALID_ACTION);
		}
	}

	public void clearCache() {
		this.ctx.clearCache();
	}

	/**
	 * Cancel loadUrl before it has been loaded.
	 */
	public void cancelLoadUrl() {
		this.ctx.cancelLoadUrl();
	}
}

/*
 * Base callback for asynchronous work, which learns of any Throwable raised inside it through
 * onInternalError.
 */
package com.landarix.inapppurchase.service;

public interface AsyncListener {
	void onInternalError(Throwable error);
}

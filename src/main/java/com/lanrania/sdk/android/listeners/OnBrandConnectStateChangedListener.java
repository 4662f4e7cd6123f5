/*
 * Callbacks of LanraNiaPublisherAgent: init success or failure, each finished ad with its campaign
 * and credits, and running out of offers.
 */
package com.lanrania.sdk.android.listeners;

import com.lanrania.sdk.android.BrandConnectParameters;

public interface OnBrandConnectStateChangedListener {

    void noMoreOffers();

    void onAdFinished(String campaignName, int receivedCredits);

    void onInitFail(String error);

    void onInitSuccess(BrandConnectParameters parameters);
}

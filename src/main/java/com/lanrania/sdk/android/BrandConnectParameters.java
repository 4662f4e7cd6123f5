/*
 * Immutable summary that onOffers builds after a successful offers fetch: the number of queued
 * offers, the credits of the first one and the sum over all of them.
 */
package com.lanrania.sdk.android;

/**
 * What initializeBrandConnect reports on success: the offers available and their credits.
 */
public class BrandConnectParameters {

    private final int availableAds;
    private final int firstAdCredit;
    private final int totalCredits;

    /**
     * Example: two offers worth 5 and 10 credits give availableAds 2, firstAdCredit 5 and
     * totalCredits 15.
     */
    public BrandConnectParameters(int availableAds, int firstAdCredit, int totalCredits) {
        this.availableAds = availableAds;
        this.firstAdCredit = firstAdCredit;
        this.totalCredits = totalCredits;
    }

    public int getAvailableAds() {
        return availableAds;
    }

    public int getFirstAdCredit() {
        return firstAdCredit;
    }

    public int getTotalCredits() {
        return totalCredits;
    }
}

/*
 * Parcelable holder of an ad image's size, address and countImpression text, so an Offer can carry
 * it in an Intent to another activity. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them: countImpression, height, width, url.
 */
package com.lanrania.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ad image of an offer, read from its "interstitials" object by SSAParser.parseOffers.
 */
public class Interstitial implements Parcelable {

    private String countImpression;
    private int height;
    private int width;
    private String url;

    public Interstitial() {

    }

    /**
     * Must read in the order writeToParcel writes; a new field has to go at the same position in
     * both, or every later value is read from the wrong slot.
     */
    public Interstitial(Parcel in) {
        countImpression = in.readString();
        height = in.readInt();
        width = in.readInt();
        url = in.readString();
    }

    public String getCountImpression() {
        return countImpression;
    }

    public void setCountImpression(String countImpression) {
        this.countImpression = countImpression;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /* Parcelable */
    public static final Parcelable.Creator<Interstitial> CREATOR = new Parcelable.Creator<Interstitial>() {
        // Android finds this static CREATOR by its name when unparcelling; it rebuilds the object
        // through the Parcel constructor.
        public Interstitial createFromParcel(Parcel in) {
            return new Interstitial(in);
        }

        public Interstitial[] newArray(int size) {
            return new Interstitial[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(countImpression);
        out.writeInt(height);
        out.writeInt(width);
        out.writeString(url);
    }

    @Override
    public int describeContents() {
        // 0 declares that the contents hold no file descriptors.
        return 0;
    }
}

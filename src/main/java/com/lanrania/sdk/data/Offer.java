/*
 * Parcelable offer holding a click address, an id and its Interstitial, so the agent can hand it
 * to FullScreenAdActivity as an Intent extra. Parcel order is clickUrl, id, then the nested
 * Interstitial, written with writeParcelable and read back with Interstitial's class loader.
 */
package com.lanrania.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One offer of the "offers" list, read by SSAParser.parseOffers and shown by FullScreenAdActivity.
 */
public class Offer implements Parcelable {

    private String clickUrl;
    private int id;
    private Interstitial interstitial;

    public Offer() {

    }

    public Offer(Parcel in) {
        clickUrl = in.readString();
        id = in.readInt();
        // The class loader lets readParcelable find Interstitial's CREATOR from the class name
        // writeParcelable stored; a null interstitial is written and read back as null.
        interstitial = in.readParcelable(Interstitial.class.getClassLoader());
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Interstitial getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(Interstitial interstitial) {
        this.interstitial = interstitial;
    }

    /* Parcelable */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(clickUrl);
        out.writeInt(id);
        // flags are passed on to the nested Interstitial, whose writeToParcel ignores them.
        out.writeParcelable(interstitial, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

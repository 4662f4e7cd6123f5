/*
 * Holds display and timing settings read from a server JSON config block, and lets them pass
 * between Android components as a Parcelable. The string constants are the JSON keys a parser
 * looks up, each feeding one field through its setter. Writing to and reading from a Parcel depend
 * on one shared field order: three flags, then three strings, then four ints.
 */
package com.lanrania.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable{
    /* JSON Keys */
    public static final String PRE_CACHE = "pre_cache";
    public static final String SHOW_X = "show_x";
    public static final String SHOW_TIMER = "show_timer";
    public static final String ENTRANCE = "entrance";
    public static final String ORIENTATION = "orientation";
    public static final String TIMER_MILISECONDS = "timer_miliseconds";
    public static final String CLOSE_BUTTON_URL = "close_button_url";
    public static final String CLOSE_BUTTON_WIDTH = "close_button_width";
    public static final String CLOSE_BUTTON_HEIGHT = "close_button_height";
    public static final String REFRESH_IS_MINUTES = "refresh_is_minutes";

    /**
     * A fresh Config holds false, null and 0. parseConfig leaves a field at that default when its
     * key is absent or JSON null.
     */
    private boolean preCache;
    private boolean showX;
    private boolean showTimer;
    private String entrance;
    private String orientation;
    private int timerMilliseconds;
    private String closeButtonUrl;
    private int closeButtonWidth;
    private int closeButtonHeight;
    private int refreshIsMinutes;

    public Config(){

    }

    /**
     * The parcel must have been filled by writeToParcel, because fields are read back by position
     * with no tags or names.
     */
    public Config(Parcel in){
        readFromParcel(in);
    }

    public boolean isPreCache() {
        return preCache;
    }

    public void setPreCache(boolean preCache) {
        this.preCache = preCache;
    }

    public boolean isShowX() {
        return showX;
    }

    public void setShowX(boolean showX) {
        this.showX = showX;
    }

    public boolean isShowTimer() {
        return showTimer;
    }

    public void setShowTimer(boolean showTimer) {
        this.showTimer = showTimer;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public int getTimerMilliseconds() {
        return timerMilliseconds;
    }

    public void setTimerMilliseconds(int timerMilliseconds) {
        this.timerMilliseconds = timerMilliseconds;
    }

    public String getCloseButtonUrl() {
        return closeButtonUrl;
    }

    public void setCloseButtonUrl(String closeButtonUrl) {
        this.closeButtonUrl = closeButtonUrl;
    }

    public int getCloseButtonWidth() {
        return closeButtonWidth;
    }

    public void setCloseButtonWidth(int closeButtonWidth) {
        this.closeButtonWidth = closeButtonWidth;
    }

    public int getCloseButtonHeight() {
        return closeButtonHeight;
    }

    public void setCloseButtonHeight(int closeButtonHeight) {
        this.closeButtonHeight = closeButtonHeight;
    }

    public int getRefreshIsMinutes() {
        return refreshIsMinutes;
    }

    public void setRefreshIsMinutes(int refreshIsMinutes) {
        this.refreshIsMinutes = refreshIsMinutes;
    }

    /* Parcelable */
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        // Android finds this CREATOR field by name when it unparcels a Config, and
        // createFromParcel hands the work to the Parcel constructor.
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Each boolean goes out as an int, with true written as 0 and false as 1. readFromParcel
        // decodes it with == 0, so both sides must change together. For example, preCache true
        // writes 0, and reading gives 0 == 0, which is true.
        out.writeInt((preCache ? 0 : 1));
        out.writeInt((showX ? 0 : 1));
        out.writeInt((showTimer ? 0 : 1));
        // The strings are written before the ints, not in declaration order. readFromParcel
        // mirrors this exact order, so a new field must be added at the same position on both
        // sides. A null string comes back as null.
        out.writeString(entrance);
        out.writeString(orientation);
        out.writeString(closeButtonUrl);
        out.writeInt(timerMilliseconds);
        out.writeInt(closeButtonWidth);
        out.writeInt(closeButtonHeight);
        out.writeInt(refreshIsMinutes);
    }

    /**
     * It overwrites every field, starting from the parcel's current read position. That lets an
     * existing instance be refilled as well as a new one built.
     */
    public void readFromParcel(Parcel in) {

        preCache = in.readInt() == 0;
        showX = in.readInt() == 0;
        showTimer = in.readInt() == 0;
        entrance = in.readString();
        orientation = in.readString();
        closeButtonUrl = in.readString();
        timerMilliseconds = in.readInt();
        closeButtonWidth = in.readInt();
        closeButtonHeight = in.readInt();
        refreshIsMinutes = in.readInt();
    }

    @Override
    public int describeContents() {
        // It returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
}

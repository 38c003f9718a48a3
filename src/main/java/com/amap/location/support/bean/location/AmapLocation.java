package com.amap.location.support.bean.location;

/**
 * A location fix: its provider and accuracy in metres.
 */
public class AmapLocation {

    private final String mProvider;
    private final float mAccuracy;

    public AmapLocation(String provider, float accuracy) {
        mProvider = provider;
        mAccuracy = accuracy;
    }

    public String getProvider() {
        return mProvider;
    }

    public float getAccuracy() {
        return mAccuracy;
    }
}

/*
 * Immutable reading of one satellite: its system type, its cn0 signal strength and whether it was
 * used in the fix, all fixed at construction.
 */
package com.amap.location.support.bean.gnss;

/**
 * One GNSS satellite as the phone hears it.
 */
public class AmapSatellite {

    private final int mSystemType;
    private final float mCn0;
    private final boolean mUsedInFix;

    public AmapSatellite(int systemType, float cn0, boolean usedInFix) {
        mSystemType = systemType;
        mCn0 = cn0;
        mUsedInFix = usedInFix;
    }

    public int getSystemType() {
        return mSystemType;
    }

    public float getCn0() {
        return mCn0;
    }

    public boolean isUsedInFix() {
        return mUsedInFix;
    }
}

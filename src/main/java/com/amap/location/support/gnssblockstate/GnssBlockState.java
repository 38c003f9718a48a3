package com.amap.location.support.gnssblockstate;

/**
 * The last GNSS sub block state handed in, 0 until then.
 */
public class GnssBlockState {

    private static volatile int sSubBlockState;

    public static int getSubBlockState() {
        return sSubBlockState;
    }

    public static void setSubBlockState(int subBlockState) {
        sSubBlockState = subBlockState;
    }
}

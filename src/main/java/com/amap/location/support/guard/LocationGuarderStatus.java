/*
 * Carries one status: a time and five int codes, all final and set only in the constructor, so a
 * listener may keep it and read it from any thread.
 */
package com.amap.location.support.guard;

/**
 * One immutable snapshot of the phone's location health.
 */
public class LocationGuarderStatus {

    private final long mTime;
    private final int mLocalCode;
    private final int mGlobalCode;
    private final int mSatelliteFlag;
    private final int mPermissionFlag;
    private final int mSystemFlag;

    /**
     * Arguments run time, local, global, satellite, permission, system. All five codes are int, so
     * two swapped ones still compile.
     */
    public LocationGuarderStatus(long time, int localCode, int globalCode, int satelliteFlag,
                                 int permissionFlag, int systemFlag) {
        mTime = time;
        mLocalCode = localCode;
        mGlobalCode = globalCode;
        mSatelliteFlag = satelliteFlag;
        mPermissionFlag = permissionFlag;
        mSystemFlag = systemFlag;
    }

    public long getTime() {
        return mTime;
    }

    public int getLocalCode() {
        return mLocalCode;
    }

    public int getGlobalCode() {
        return mGlobalCode;
    }

    public int getSatelliteFlag() {
        return mSatelliteFlag;
    }

    public int getPermissionFlag() {
        return mPermissionFlag;
    }

    public int getSystemFlag() {
        return mSystemFlag;
    }
}

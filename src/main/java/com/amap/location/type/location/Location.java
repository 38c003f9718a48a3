package com.amap.location.type.location;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A location of the SDK: its type, UTC time and the names of the extras it carries.
 */
public class Location {

    private final int mType;
    private final long mLocationUtcTime;
    private final Set<String> mExtras;

    public Location(int type, long locationUtcTime, String... extras) {
        mType = type;
        mLocationUtcTime = locationUtcTime;
        mExtras = new HashSet<>(Arrays.asList(extras));
    }

    public int getType() {
        return mType;
    }

    public long getLocationUtcTime() {
        return mLocationUtcTime;
    }

    public boolean has(String key) {
        return mExtras.contains(key);
    }
}

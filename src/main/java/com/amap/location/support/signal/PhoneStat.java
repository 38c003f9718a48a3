/*
 * Boolean readings of location and other permissions and of location, airplane and screen state,
 * answered whenever asked.
 */
package com.amap.location.support.signal;

/**
 * The phone's permissions and switches.
 */
public interface PhoneStat {
    boolean hasLocationPermission();

    boolean isLocationDim();

    boolean hasReadPhoneStatePermission();

    boolean hasStoragePermission();

    boolean isLocationOn();

    boolean isAirplaneModeOn();

    boolean isScreenOn();
}

package com.amap.location.support.signal;

/**
 * The phone's wifi.
 */
public interface Wifi {
    boolean isWifiEnabled();
}

/*
 * Gives wall-clock milliseconds; the tests subclass it to set time.
 */
package com.amap.location.support.platform;

/**
 * The platform's clock.
 */
public class PlatformStatus {

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}

/*
 * Hands out process-wide state through statics. init stores the platform clock and signal readings
 * in volatile fields, so other threads see the latest pair. One handler thread manager exists from
 * class load, and getWorkLooper makes its looper on the first call only. The clock and readings
 * getters return null until init, and a later init replaces both.
 */
package com.amap.location.support;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.handler.HandlerThreadManager;
import com.amap.location.support.platform.PlatformStatus;
import com.amap.location.support.signal.SignalManager;

/**
 * Static access to the platform that the embedding program hands in through init.
 */
public class AmapContext {

    private static final HandlerThreadManager sHandlerThreadManager = new HandlerThreadManager();

    private static AmapLooper sWorkLooper;

    private static volatile PlatformStatus sPlatformStatus;

    private static volatile SignalManager sSignalManager;

    public static void init(PlatformStatus platformStatus, SignalManager signalManager) {
        sPlatformStatus = platformStatus;
        sSignalManager = signalManager;
    }

    public static HandlerThreadManager getHandlerThreadManager() {
        return sHandlerThreadManager;
    }

    /**
     * Synchronized so that two first callers cannot each start a looper thread.
     */
    public static synchronized AmapLooper getWorkLooper() {
        if (sWorkLooper == null) {
            sWorkLooper = sHandlerThreadManager.createLooper("AmapWorkLooper");
        }
        return sWorkLooper;
    }

    public static PlatformStatus getPlatformStatus() {
        return sPlatformStatus;
    }

    public static SignalManager getSignalManager() {
        return sSignalManager;
    }
}

package com.amap.location.support.handler;

/**
 * Posts runnables to one looper and drops them again.
 */
public class AmapHandler {

    /**
     * What a handler may be made with; this code sends it no messages.
     */
    public interface Callback {
    }

    private final AmapLooper mLooper;

    AmapHandler(AmapLooper looper) {
        mLooper = looper;
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mLooper.post(this, r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        mLooper.remove(this, r);
    }
}

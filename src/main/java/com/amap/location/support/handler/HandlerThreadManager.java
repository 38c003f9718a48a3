package com.amap.location.support.handler;

/**
 * Makes loopers and the handlers that post to them.
 */
public class HandlerThreadManager {

    public AmapLooper createLooper(String name) {
        return new AmapLooper(name);
    }

    public AmapHandler createHandler(AmapLooper looper, AmapHandler.Callback callback) {
        return new AmapHandler(looper);
    }
}

package com.amap.location.support.app;

/**
 * Hears the MessageCenter actions whose bits getAction returns.
 */
public interface MessageCenterListener {
    long getAction();

    void onChange(int action);
}

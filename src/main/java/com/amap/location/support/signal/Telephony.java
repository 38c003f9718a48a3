package com.amap.location.support.signal;

/**
 * The phone's cellular network.
 */
public interface Telephony {
    int getNetworkCoarseType();
}

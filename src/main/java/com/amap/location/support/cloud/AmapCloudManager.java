/*
 * Keeps cloud config as one shared map of int values by key. getCloud gives the default while a
 * key is absent, and setCloud overwrites, with no way to remove a key.
 */
package com.amap.location.support.cloud;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the config values received from the cloud.
 */
public class AmapCloudManager {

    private static final AmapCloudManager sInstance = new AmapCloudManager();

    private final ConcurrentHashMap<String, Integer> mCloud = new ConcurrentHashMap<>();

    public static AmapCloudManager getInstance() {
        return sInstance;
    }

    public int getCloud(String key, int defaultValue) {
        Integer value = mCloud.get(key);
        return value != null ? value : defaultValue;
    }

    public void setCloud(String key, int value) {
        mCloud.put(key, value);
    }
}

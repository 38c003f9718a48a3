package com.amap.location.support.uptunnel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts events by id in memory, for the upload that is not part of this code.
 */
public class UpTunnel {

    private static final ConcurrentHashMap<Integer, AtomicInteger> sCounts =
            new ConcurrentHashMap<>();

    public static void addCount(int id) {
        sCounts.putIfAbsent(id, new AtomicInteger());
        sCounts.get(id).incrementAndGet();
    }
}

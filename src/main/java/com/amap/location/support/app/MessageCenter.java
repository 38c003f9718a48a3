/*
 * Shares the app's latest state through static volatile fields that any thread sets and reads.
 * Each setter overwrites its value. Only setScene tells listeners, and only those whose action
 * bits include ACTION_SCENE, and only when the scene really changes.
 */
package com.amap.location.support.app;

import com.amap.location.type.location.Location;
import com.amap.location.type.location.LocationMatch;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static hub of the app's latest state.
 */
public class MessageCenter {

    public static final int ACTION_SCENE = 2;

    /**
     * Copy-on-write, so setScene loops over a snapshot and a listener may add or remove itself
     * inside onChange.
     */
    private static final CopyOnWriteArrayList<MessageCenterListener> sListeners =
            new CopyOnWriteArrayList<>();

    private static volatile int sScene;
    private static volatile boolean sForeground;
    private static volatile int sIod;
    private static volatile int sIodConfidence;
    private static volatile Location sLastLocation;
    private static volatile LocationMatch sLastLocationMatch;

    public static void addStatListener(MessageCenterListener listener) {
        // The same listener added twice is kept once, so it hears each change once.
        sListeners.addIfAbsent(listener);
    }

    public static void removeStatListener(MessageCenterListener listener) {
        sListeners.remove(listener);
    }

    public static int getScene() {
        return sScene;
    }

    public static void setScene(int scene) {
        // Setting the current scene again returns here with no notice; the guarder test relies on
        // this.
        if (sScene == scene) {
            return;
        }
        sScene = scene;
        for (MessageCenterListener listener : sListeners) {
            // getAction is a long mask and ACTION_SCENE is bit 2, so a mask of 2 or 3 hears scene
            // changes and a mask of 1 does not.
            if ((listener.getAction() & ACTION_SCENE) != 0) {
                listener.onChange(ACTION_SCENE);
            }
        }
    }

    public static boolean onForeground() {
        return sForeground;
    }

    public static void setForeground(boolean foreground) {
        sForeground = foreground;
    }

    public static int getIod() {
        return sIod;
    }

    public static void setIod(int iod) {
        sIod = iod;
    }

    public static int getIodConfidence() {
        return sIodConfidence;
    }

    public static void setIodConfidence(int iodConfidence) {
        sIodConfidence = iodConfidence;
    }

    public static Location getLastLocation() {
        return sLastLocation;
    }

    public static void setLastLocation(Location location) {
        sLastLocation = location;
    }

    public static LocationMatch getLastLocationMatch() {
        return sLastLocationMatch;
    }

    public static void setLastLocationMatch(LocationMatch locationMatch) {
        sLastLocationMatch = locationMatch;
    }
}

package com.amap.location.support.openspace;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Open space while the last location is a "gps" fix under 10 m, until another location or scene.
 */
public class OpenSpaceDetectorProxy {

    private volatile boolean mOpenSpace;

    private int mScene;

    public void updateStatus(AmapLocation location) {
        mOpenSpace = "gps".equals(location.getProvider()) && location.getAccuracy() < 10.0F;
    }

    public synchronized void sceneChanged(int scene) {
        if (scene != mScene) {
            mScene = scene;
            mOpenSpace = false;
        }
    }

    public boolean isOpenSpace() {
        return mOpenSpace;
    }
}

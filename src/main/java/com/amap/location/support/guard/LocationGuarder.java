/*
 * Turns incoming location results, GNSS satellite data and device settings into a periodic
 * LocationGuarderStatus snapshot. The onSet callbacks record the latest location type code and its
 * timestamps, and they act only between start and stop. Once started, mProducer runs on the work
 * looper 3 s later and then every 5 s. Each run combines the recent type code, a satellite code,
 * permission and system bit flags and a global reason code, then hands the snapshot to the
 * listener. A MessageCenter scene listener keeps the open-space detector in step with scene
 * changes while started.
 */
package com.amap.location.support.guard;

import com.amap.location.support.AmapContext;
import com.amap.location.support.app.MessageCenter;
import com.amap.location.support.app.MessageCenterListener;
import com.amap.location.support.bean.gnss.AmapSatellite;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.cloud.AmapCloudManager;
import com.amap.location.support.gnssblockstate.GnssBlockState;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.openspace.OpenSpaceDetectorProxy;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.type.location.Location;
import com.amap.location.type.location.LocationMatch;

import java.util.List;

public class LocationGuarder {

    private static final String TAG = "LocationGuarder";

    private static volatile LocationGuarder sInstance;

    private static final Object sLock = new Object();

    /**
     * Volatile because the callbacks and the producer read it while start and stop change it;
     * every entry point returns early when it is false.
     */
    private volatile boolean mStart;

    /**
     * Time of the last mTypeCode change; the producer ignores mTypeCode once this is 5 s or more
     * old.
     */
    private long mLocationUpdateTime;

    /**
     * Last location type code: -1 until set, 101 for a type 14 or 15 sub-location, 2xx for gps,
     * 300 for indoor, 4xx for network and 0 for any other provider.
     */
    private int mTypeCode;

    /**
     * Time of the last feedback containing "chp:5"; 0 means none is pending, and the producer
     * resets it to 0 after a valid location.
     */
    private long mLastMetalDistrubHappenedTime;

    private final AmapHandler mHandler;

    private LocationGuarderStatus mCurrentLocationGuarderStatus;

    private LocationGuarderListener mLocationGuarderListener;

    /**
     * Threshold for isLinkWeak, read from cloud config on each start, with 20 as the fallback.
     */
    private int mWeakLinkScore = 20;

    private final OpenSpaceDetectorProxy mOpenSpaceDetector = new OpenSpaceDetectorProxy();

    private LocationGuarder() {
        mTypeCode = -1;
        mHandler = AmapContext.getHandlerThreadManager()
                .createHandler(AmapContext.getWorkLooper(), null);

        ALLog.i(TAG, "con");
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip the lock once
     * the instance exists.
     */
    public static LocationGuarder getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new LocationGuarder();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns the snapshot from the most recent producer run, or null before the first run.
     */
    public LocationGuarderStatus getGuarderStatus() {
        return mCurrentLocationGuarderStatus;
    }

    public boolean isOpenSpace() {
        return mOpenSpaceDetector.isOpenSpace();
    }

    public void onSetLocation(AmapLocation location) {
        if (!mStart || location == null) {
            return;
        }

        long now = AmapContext.getPlatformStatus().getCurrentTimeMillis();
        // A 101 code from onSetSubLocation holds for 2.5 s, and within that window gps or network
        // results do not overwrite it.
        if (mTypeCode != 101
                || now - mLocationUpdateTime > 2500L) {
            // 更新本地整体信号质量评估
            if ("gps".equals(location.getProvider())) {
                // A smaller accuracy value gives a lower code: gps at 30 m gives 202, and at 600 m
                // gives 204.
                mTypeCode = (location.getAccuracy() < 10.0F
                        ? 201 :
                        location.getAccuracy() < 50.0F
                                ? 202 :
                                location.getAccuracy() < 500.0F ?
                                        203 :
                                        204);
            } else if ("indoor".equals(location.getProvider())) {
                mTypeCode = 300;
            } else if ("network".equals(location.getProvider())) {
                // Network at 40 m gives 400, and at 600 m gives 402; the producer does not count
                // codes of 400 and up as a valid location.
                mTypeCode = (location.getAccuracy() < 50.0F
                        ? 400 :
                        location.getAccuracy() < 500.0F ?
                                401 :
                                402);
            } else {
                mTypeCode = 0;
            }
            mLocationUpdateTime = now;
        }

        // Runs for every accepted location, even when the type code update above is skipped.
        mOpenSpaceDetector.updateStatus(location);
    }

    public void onSetManuFeedback(String manuFeedback) {
        if (!mStart || manuFeedback == null) {
            return;
        }

        // Only the time is kept; the producer then treats it as a metal disturbance for 60 s.
        if (manuFeedback.contains("chp:5")) {
            mLastMetalDistrubHappenedTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
        }
    }

    public void onSetSubLocation(Location location) {
        if (!mStart || location == null) {
            return;
        }

        // Types 14 and 15 set 101 at once, with no time window, so they replace any provider-based
        // code.
        if (14 == location.getType() ||
                15 == location.getType()) {
            mTypeCode = 101;
            mLocationUpdateTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
        }
    }

    /**
     * Repeated calls while started are ignored, so the listener and threshold from the first call
     * stay in place until stop.
     */
    public synchronized void start(LocationGuarderListener listener) {
        if (mStart) {
            return;
        }

        mStart = true;
        mLocationGuarderListener = listener;

        //弱link点门限
        mWeakLinkScore = AmapCloudManager.getInstance()
                .getCloud("weak_linkscore",
                        20);

        // Removing first keeps a single pending producer; the first run is 3 s away, and later
        // runs reschedule themselves.
        mHandler.removeCallbacks(mProducer);
        mHandler.postDelayed(mProducer, 3000L);

        // Syncs the detector with the current scene before registering for scene change
        // notifications.
        mOpenSpaceDetector.sceneChanged(MessageCenter.getScene());

        MessageCenter.addStatListener(mMessageCenterListener);

        ALLog.s(TAG, "start");
    }

    public synchronized void stop() {
        if (!mStart) {
            return;
        }

        // Clearing the flag also ends a producer run that is already dequeued, because run checks
        // the flag before rescheduling.
        mStart = false;
        MessageCenter.removeStatListener(mMessageCenterListener);
        mHandler.removeCallbacks(mProducer);

        ALLog.s(TAG, "stop");
    }

    public Runnable mProducer = new Runnable() {
        @Override
        public void run() {
            if (!mStart) {
                return;
            }

            long now = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            int satelliteFlag = getSatelliteCode();
            int localCode = -1;
            //本地信号质量
            int locationValue = 0;
            //定位类型更新时间间隔在5s以内
            if (now - mLocationUpdateTime < 5000L) {
                localCode = mTypeCode;
                // A satellite code of 6 lowers 101 to 100 and 201 to 200.
                if (localCode == 101 &&
                        satelliteFlag == 6) {
                    localCode = 100;
                }

                if (localCode == 201 &&
                        satelliteFlag == 6) {
                    localCode = 200;
                }

                // Codes from 100 to 399 (sub-location, gps, indoor) count as a valid location;
                // network codes, 0 and -1 do not.
                if (localCode >= 100
                        && localCode < 400) {
                    //更新过一次有效定位结果，重置mLastMetalDistrubHappenedTime
                    mLastMetalDistrubHappenedTime = 0;
                    locationValue = 1;
                }
            }

            //系统定位权限
            int locationPermissionFlag = AmapContext.getSignalManager().getPhoneStat().hasLocationPermission() ? 1 : 0;
            //系统定位精度
            int fineLocationFlag = AmapContext.getSignalManager().getPhoneStat().isLocationDim() ? 0 : 2;
            // Location permission (0 or 1) plus precision (0 or 2) minus 1 gives a value from -1
            // to 2: granted and precise gives 2, and neither gives -1. The other permissions add
            // 8, 16 and 32.
            int permissionFlag = locationPermissionFlag + fineLocationFlag - 1;
            //蓝牙权限
            permissionFlag += AmapContext.getSignalManager().getBluetooth().hasBluetoothPermission() ? 8 : 0;
            //读取手机状态权限
            permissionFlag += AmapContext.getSignalManager().getPhoneStat().hasReadPhoneStatePermission() ? 16 : 0;
            //存储权限
            permissionFlag += AmapContext.getSignalManager().getPhoneStat().hasStoragePermission() ? 32 : 0;
            //系统开关
            int locationOnFlag = AmapContext.getSignalManager().getPhoneStat().isLocationOn() ? 1 : 0;
            // Bit flags: 1 location on, 2 Wi-Fi, 4 Bluetooth, 8 airplane mode, 16 and 32 for
            // coarse network types 2 and 1, 128 screen on, 256 foreground. For example, location
            // on, Wi-Fi on and screen on gives 131.
            int systemFlag = locationOnFlag;
            systemFlag += AmapContext.getSignalManager().getWifi().isWifiEnabled() ? 2 : 0;
            systemFlag += AmapContext.getSignalManager().getBluetooth().isBluetoothOn() ? 4 : 0;
            systemFlag += AmapContext.getSignalManager().getPhoneStat().isAirplaneModeOn() ? 8 : 0;
            int networkCoarseType = AmapContext.getSignalManager().getTelephony().getNetworkCoarseType();
            systemFlag += networkCoarseType == 2 ? 16 : 0;
            systemFlag += networkCoarseType == 1 ? 32 : 0;
            systemFlag += AmapContext.getSignalManager().getPhoneStat().isScreenOn() ? 128 : 0;
            systemFlag += MessageCenter.onForeground() ? 256 : 0;

            // With a valid location the code is 1; otherwise the first check that matches, in this
            // order, sets a negative reason, and the code stays 0 if none match.
            int globalCode = locationValue;
            if (locationValue != 1) {
                if (locationPermissionFlag == 0) {
                    globalCode = -100;
                } else if (fineLocationFlag == 0) {
                    globalCode = -101;
                } else if (locationOnFlag == 0) {
                    globalCode = -200;
                } else if (isDistrubMetal(now)) {
                    globalCode = -401;
                } else if (isDistrubArea()) {
                    globalCode = -400;
                } else if (isRoadTunnel(now)) {
                    globalCode = -301;
                } else if (isUnderPark(now)) {
                    globalCode = -303;
                } else if (isLinkWeak(now)) {
                    globalCode = -302;
                } else if (isIndoor()) {
                    globalCode = -304;
                } else if (isSystemException()) {
                    globalCode = -500;
                }
            }

            // A new object is built each run, so a listener holding the previous snapshot does not
            // see it change.
            mCurrentLocationGuarderStatus = new LocationGuarderStatus(
                    now,
                    localCode,
                    globalCode,
                    satelliteFlag,
                    permissionFlag,
                    systemFlag
            );

            // The local copy makes the null check and the call use the same reference.
            final LocationGuarderListener listener = mLocationGuarderListener;
            if (null != listener) {
                listener.onStatusChanged(mCurrentLocationGuarderStatus);
            }

            UpTunnel.addCount(102408);

            // Reschedules itself every 5 s; stop removes the pending run.
            mHandler.postDelayed(mProducer,
                    5000L);
        }

        // Returns 0 for a null or empty list, 6 if a used satellite has system type 5, and 5 if
        // any satellite is used; otherwise it returns 1 to 4 by signal counts. For example, five
        // satellites with cn0 above 0, three of them above 20 and none used, gives 3.
        private int getSatelliteCode() {
            int ret = 0;
            boolean hasUsed = false;
            boolean hasBei = false;
            int numberOfSatellites = 0;
            int numberOfSignificantSatellites = 0;
            final List<AmapSatellite> amapSatelliteList = AmapContext.getSignalManager()
                    .getGnss().getAmapSatellites();
            if (amapSatelliteList != null && amapSatelliteList.size() > 0) {
                for (AmapSatellite satellite : amapSatelliteList) {
                    if (satellite == null) {
                        continue;
                    }
                    if (satellite.getCn0() > 0.0F) {
                        numberOfSatellites += 1;
                        if (satellite.getCn0() > 20.0F) {
                            numberOfSignificantSatellites += 1;
                        }
                    }

                    if (satellite.isUsedInFix()) {
                        hasUsed = true;
                        if (satellite.getSystemType() == 5) {
                            hasBei = true;
                            // Breaking early leaves the counts partial, but the counts are not
                            // needed once the result is 6.
                            break;
                        }
                    }
                }

                if (hasBei) {
                    ret = 6;
                } else if (hasUsed) {
                    ret = 5;
                } else if (numberOfSatellites == 0) {
                    ret = 1;
                } else if (numberOfSatellites < 4) {
                    ret = 2;
                } else if (numberOfSignificantSatellites < 4) {
                    ret = 3;
                } else {
                    ret = 4;
                }
            }

            return ret;
        }

        private boolean isDistrubArea() {
            return GnssBlockState.getSubBlockState() == 2 ||
                    GnssBlockState.getSubBlockState() == 3;
        }

        // A recorded feedback counts for 60 s; a value of 0 means none.
        private boolean isDistrubMetal(long now) {
            return (mLastMetalDistrubHappenedTime > 0) &&
                    ((now - mLastMetalDistrubHappenedTime) <
                            60000L);
        }

        private boolean isRoadTunnel(long now) {
            // Needs iod 0, or iod 1 with confidence above 50, together with a link type 2 match
            // less than 5 s old.
            boolean iod = (MessageCenter.getIod() == 0) ||
                    (MessageCenter.getIod() == 1 &&
                            MessageCenter.getIodConfidence() > 50);
            boolean road = MessageCenter.getLastLocationMatch() != null &&
                    (MessageCenter.getLastLocationMatch().getLinkType() == 2)
                    && (now - MessageCenter.getLastLocationMatch().getLocationUtcTime() <
                    5000L);
            return iod && road;
        }

        private boolean isUnderPark(long now) {
            boolean iod = (MessageCenter.getIod() == 0) ||
                    (MessageCenter.getIod() == 1 &&
                            MessageCenter.getIodConfidence() >
                                    50);
            // Needs a last location that carries parkInfo and is no older than 3 s, inclusive.
            boolean road = MessageCenter.getLastLocation() != null &&
                    MessageCenter.getLastLocation().has("parkInfo") &&
                    (now - MessageCenter.getLastLocation().getLocationUtcTime()
                            <= 3000L);
            return iod && road;
        }

        private boolean isLinkWeak(long now) {
            LocationMatch amapLocationMatch = MessageCenter.getLastLocationMatch();
            if (amapLocationMatch == null) {
                return false;
            }

            // Needs a fresh match with a score strictly between 0 and the threshold: with the
            // default of 20, a score of 15 is weak, while 0 and 20 are not.
            return (now - amapLocationMatch.getLocationUtcTime())
                    < 5000L &&
                    amapLocationMatch.getLinkScore() > 0 &&
                    amapLocationMatch.getLinkScore() < mWeakLinkScore;

        }

        // Reached only after the tunnel and park checks have failed, so an iod 1 reading above 50
        // with no road or park evidence ends here.
        private boolean isIndoor() {
            return MessageCenter.getIod() == 1 &&
                    MessageCenter.getIodConfidence() > 50;
        }

        // Uses the open-space state, so the -500 code is set only when the detector reports open
        // space and no earlier check matched.
        private boolean isSystemException() {
            return mOpenSpaceDetector.isOpenSpace();
        }
    };

    /**
     * Subscribes only to scene actions and forwards each new scene to the open-space detector; it
     * is registered in start and removed in stop.
     */
    private MessageCenterListener mMessageCenterListener = new MessageCenterListener() {
        @Override
        public long getAction() {
            return MessageCenter.ACTION_SCENE;
        }

        @Override
        public void onChange(int action) {
            if (action == MessageCenter.ACTION_SCENE) {
                mOpenSpaceDetector.sceneChanged(MessageCenter.getScene());
            }
        }
    };
}

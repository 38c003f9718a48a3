/*
 * Drives the LocationGuarder singleton mostly on the test thread. Before each test, setUp moves a
 * shared fake clock on, installs a PlatformStatus that returns it along with a fresh
 * StandInDevice, resets the static MessageCenter and GnssBlockState values, and starts the guarder
 * with no listener. tick then runs the guarder's producer directly and reads back the status it
 * built. Each test changes device fields, locations, shared state or the clock and checks the
 * codes it expects. One test instead waits on the real looper thread with timed polls.
 */
package com.amap.location.support.guard;

import com.amap.location.stubs.StandInDevice;
import com.amap.location.support.AmapContext;
import com.amap.location.support.app.MessageCenter;
import com.amap.location.support.bean.gnss.AmapSatellite;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.cloud.AmapCloudManager;
import com.amap.location.support.gnssblockstate.GnssBlockState;
import com.amap.location.support.platform.PlatformStatus;
import com.amap.location.type.location.Location;
import com.amap.location.type.location.LocationMatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LocationGuarderTest {

    /** Moves on a long way each test, so no window of the singleton's last test is still open. */
    private static volatile long sNow = 1000000000L;

    /**
     * JUnit builds a new instance per test, so each test starts with all flags false, network type
     * 0 and a null satellite list.
     */
    private final StandInDevice mDevice = new StandInDevice();

    /**
     * The singleton outlives each test, so whatever setUp does not reset, or tearDown does not
     * stop, carries over.
     */
    private final LocationGuarder mGuarder = LocationGuarder.getInstance();

    @Before
    public void setUp() {
        sNow += 1000000L;
        // The guarder reads time through AmapContext, so tests move its time windows by adding to
        // sNow rather than sleeping.
        AmapContext.init(new PlatformStatus() {
            @Override
            public long getCurrentTimeMillis() {
                return sNow;
            }
        }, mDevice);
        // Foreground, scene and cloud values are not reset here. The tests restore foreground
        // themselves, change scene only relative to getScene, and leave cloud values set.
        MessageCenter.setIod(0);
        MessageCenter.setIodConfidence(0);
        MessageCenter.setLastLocation(null);
        MessageCenter.setLastLocationMatch(null);
        GnssBlockState.setSubBlockState(0);
        // No listener here: tests read each status through getGuarderStatus after tick instead.
        mGuarder.start(null);
    }

    @After
    public void tearDown() {
        mGuarder.stop();
    }

    private LocationGuarderStatus tick() {
        // Runs the producer on the test thread, so the status is built at once from current
        // readings and sNow without waiting for the looper. mProducer is reachable because the
        // test shares its package.
        mGuarder.mProducer.run();
        return mGuarder.getGuarderStatus();
    }

    private int localCode(String provider, float accuracy) {
        // The fix is handed in first, so the tick sees it as the newest one.
        mGuarder.onSetLocation(new AmapLocation(provider, accuracy));
        return tick().getLocalCode();
    }

    private static LocationGuarderListener queue(final LinkedBlockingQueue<LocationGuarderStatus> q) {
        // Statuses arrive on the looper thread; the blocking queue lets the test wait for them
        // with timeouts.
        return new LocationGuarderListener() {
            @Override
            public void onStatusChanged(LocationGuarderStatus status) {
                q.add(status);
            }
        };
    }

    @Test
    public void startHandsStatusesToTheFirstListenerOnTheLooperUntilStop() throws Exception {
        // Undoes setUp's start so that the restart below takes a real listener. The second start,
        // made while already started, is expected to leave the second queue empty.
        mGuarder.stop();
        LinkedBlockingQueue<LocationGuarderStatus> first = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<LocationGuarderStatus> second = new LinkedBlockingQueue<>();
        mGuarder.start(queue(first));
        mGuarder.start(queue(second));

        // Nothing may arrive in the first 2.5 s, but one status must arrive within the next 1.5 s.
        // So the first status is expected between 2.5 and 4 s after start, and it must be the very
        // object getGuarderStatus returns.
        assertNull(first.poll(2500, TimeUnit.MILLISECONDS));
        LocationGuarderStatus status = first.poll(1500, TimeUnit.MILLISECONDS);
        assertNotNull(status);
        assertSame(status, mGuarder.getGuarderStatus());
        assertTrue(second.isEmpty());

        mGuarder.stop();
        // After stop, no status may arrive for 5.5 s, and the held status stays the last one
        // delivered.
        assertNull(first.poll(5500, TimeUnit.MILLISECONDS));
        assertSame(status, mGuarder.getGuarderStatus());
    }

    @Test
    public void localCodeFollowsProviderAccuracySubLocationAndSatellites() {
        // The gps cases pin the bounds: 9.9 m gives 201 and exactly 10.0 gives 202, while 499
        // gives 203 and 500 gives 204. network splits at 50 and 500 the same way, and a cell fix
        // gives 0.
        assertEquals(201, localCode("gps", 9.9F));
        assertEquals(202, localCode("gps", 10.0F));
        assertEquals(203, localCode("gps", 499.0F));
        assertEquals(204, localCode("gps", 500.0F));
        assertEquals(300, localCode("indoor", 20.0F));
        assertEquals(400, localCode("network", 49.0F));
        assertEquals(401, localCode("network", 50.0F));
        assertEquals(402, localCode("network", 500.0F));
        assertEquals(0, localCode("cell", 5.0F));

        // A type 14 sub location stamped at sNow still counts 2500 ms later (101) and no longer
        // counts at 2501 ms (201), so its window includes its end.
        mGuarder.onSetSubLocation(new Location(14, sNow));
        sNow += 2500L;
        assertEquals(101, localCode("gps", 9.9F));
        sNow += 1L;
        assertEquals(201, localCode("gps", 9.9F));
        // Types 15 and 13 are handed in, in that order, at the current time, and the expected code
        // is 101 again.
        mGuarder.onSetSubLocation(new Location(15, sNow));
        mGuarder.onSetSubLocation(new Location(13, sNow));
        assertEquals(101, tick().getLocalCode());

        // With one used satellite the code moves from 101 to 100. Once the sub locations are 2501
        // ms old a fresh gps fix gives 200, and 5000 ms after that fix with no newer one the code
        // is -1.
        mDevice.mSatellites = Arrays.asList(new AmapSatellite(5, 30.0F, true));
        assertEquals(100, tick().getLocalCode());
        sNow += 2501L;
        assertEquals(200, localCode("gps", 9.9F));
        sNow += 5000L;
        assertEquals(-1, tick().getLocalCode());
    }

    /**
     * Replaces the device's list. Calling it with no arguments gives an empty list, unlike the
     * null list of a fresh device.
     */
    private int satelliteCode(AmapSatellite... satellites) {
        mDevice.mSatellites = Arrays.asList(satellites);
        return tick().getSatelliteFlag();
    }

    /**
     * Builds heard, unused system 1 satellites, the first strong ones at 25.0 cn0 and the rest at
     * 15.0. For example, (5, 3) gives three at 25 and two at 15.
     */
    private int heardSatelliteCode(int heard, int strong) {
        List<AmapSatellite> satellites = new ArrayList<>();
        for (int i = 0; i < heard; i++) {
            satellites.add(new AmapSatellite(1, i < strong ? 25.0F : 15.0F, false));
        }
        return satelliteCode(satellites.toArray(new AmapSatellite[0]));
    }

    @Test
    public void satelliteCodeCountsHeardStrongAndUsedSatellites() {
        // A null list from a fresh device and an empty list both give 0. A null element beside one
        // weak unused satellite is tolerated and gives 1.
        assertEquals(0, tick().getSatelliteFlag());
        assertEquals(0, satelliteCode());
        assertEquals(1, satelliteCode(new AmapSatellite(1, 0.0F, false), null));
        // Three heard, all strong gives 2; five heard with three strong gives 3; four strong gives
        // 4. One used satellite at 0 cn0 gives 5, and two used at 30 on systems 1 and 5 give 6.
        assertEquals(2, heardSatelliteCode(3, 3));
        assertEquals(3, heardSatelliteCode(5, 3));
        assertEquals(4, heardSatelliteCode(4, 4));
        assertEquals(5, satelliteCode(new AmapSatellite(1, 0.0F, true)));
        assertEquals(6, satelliteCode(new AmapSatellite(1, 30.0F, true),
                new AmapSatellite(5, 30.0F, true)));
    }

    @Test
    public void permissionAndSystemFlagsSumTheDeviceReadings() {
        // With only the dim flag set, -1 and 0 are expected. All expected sums here are compared
        // whole, not split by reading.
        mDevice.mLocationDim = true;
        LocationGuarderStatus status = tick();
        assertEquals(-1, status.getPermissionFlag());
        assertEquals(0, status.getSystemFlag());

        mDevice.mLocationDim = false;
        mDevice.mLocationPermission = true;
        mDevice.mBluetoothPermission = true;
        mDevice.mStoragePermission = true;
        mDevice.mLocationOn = true;
        mDevice.mWifiEnabled = true;
        mDevice.mScreenOn = true;
        // Foreground counts among the readings here. It lives in the static MessageCenter, so the
        // test sets it back to false at its end.
        MessageCenter.setForeground(true);
        status = tick();
        assertEquals(42, status.getPermissionFlag());
        assertEquals(387, status.getSystemFlag());

        mDevice.mLocationDim = true;
        mDevice.mReadPhoneStatePermission = true;
        mDevice.mBluetoothOn = true;
        mDevice.mAirplaneModeOn = true;
        // Network type 2 adds 16 to the system flag and type 1 adds 32, on top of the 4 and 8 the
        // readings switched on above bring.
        mDevice.mNetworkCoarseType = 2;
        status = tick();
        assertEquals(56, status.getPermissionFlag());
        assertEquals(387 + 4 + 8 + 16, status.getSystemFlag());
        mDevice.mNetworkCoarseType = 1;
        assertEquals(387 + 4 + 8 + 32, tick().getSystemFlag());
        MessageCenter.setForeground(false);
    }

    @Test
    public void globalCodeIsTheFirstCauseThatHolds() {
        // A fresh gps fix with everything else off gives 1. Then, 5000 ms later, with the feedback
        // string and sub block state 2 set and location permission still off, -100 is expected.
        mGuarder.onSetLocation(new AmapLocation("gps", 5.0F));
        assertEquals(1, tick().getGlobalCode());
        sNow += 5000L;
        mGuarder.onSetManuFeedback("a,chp:5,b");
        GnssBlockState.setSubBlockState(2);
        assertEquals(-100, tick().getGlobalCode());
        // Each step clears the cause before it, which shows their order: permission with dim gives
        // -101, without dim -200 while the switch is off, then -401 once it is on.
        mDevice.mLocationPermission = true;
        mDevice.mLocationDim = true;
        assertEquals(-101, tick().getGlobalCode());
        mDevice.mLocationDim = false;
        assertEquals(-200, tick().getGlobalCode());
        mDevice.mLocationOn = true;
        assertEquals(-401, tick().getGlobalCode());

        // 60000 ms later -401 becomes -400, and sub block state 3 leaves -400 unchanged.
        sNow += 60000L;
        assertEquals(-400, tick().getGlobalCode());
        GnssBlockState.setSubBlockState(3);
        assertEquals(-400, tick().getGlobalCode());
        GnssBlockState.setSubBlockState(0);

        // IOD 1 at confidence 60, with a parkInfo location and link type 2 at score 10, gives
        // -301. Then link type 1 gives -303, no last location -302, and score 0 gives -304.
        MessageCenter.setIod(1);
        MessageCenter.setIodConfidence(60);
        MessageCenter.setLastLocation(new Location(1, sNow, "parkInfo"));
        MessageCenter.setLastLocationMatch(new LocationMatch(1, sNow, 2, 10));
        assertEquals(-301, tick().getGlobalCode());
        MessageCenter.setLastLocationMatch(new LocationMatch(1, sNow, 1, 10));
        assertEquals(-303, tick().getGlobalCode());
        MessageCenter.setLastLocation(null);
        assertEquals(-302, tick().getGlobalCode());
        MessageCenter.setLastLocationMatch(new LocationMatch(1, sNow, 1, 0));
        assertEquals(-304, tick().getGlobalCode());

        MessageCenter.setLastLocationMatch(new LocationMatch(1, sNow, 1, 10));
        // The value goes into the shared AmapCloudManager and is not reset in setUp, so it
        // outlives this test. At 10, score 10 still gives -302; after a restart and a value of 20,
        // score 10 gives -304.
        AmapCloudManager.getInstance().setCloud("weak_linkscore", 10);
        assertEquals(-302, tick().getGlobalCode());
        mGuarder.stop();
        mGuarder.start(null);
        AmapCloudManager.getInstance().setCloud("weak_linkscore", 20);
        assertEquals(-304, tick().getGlobalCode());

        // Confidence 50 instead of 60 gives -500, and a scene change after that gives 0.
        MessageCenter.setIodConfidence(50);
        assertEquals(-500, tick().getGlobalCode());
        MessageCenter.setScene(MessageCenter.getScene() + 1);
        assertEquals(0, tick().getGlobalCode());
    }

    @Test
    public void openSpaceFollowsTheLastFixAndSceneWhileStarted() {
        // The open-space answer follows only the latest fix: gps at 9.9 m is open, and a network
        // fix clears it.
        mGuarder.onSetLocation(new AmapLocation("gps", 9.9F));
        assertTrue(mGuarder.isOpenSpace());
        mGuarder.onSetLocation(new AmapLocation("network", 5.0F));
        assertFalse(mGuarder.isOpenSpace());
        mGuarder.onSetLocation(new AmapLocation("gps", 5.0F));
        // Setting the same scene sends no notice because setScene returns early, so the open
        // answer survives; a new scene clears it.
        MessageCenter.setScene(MessageCenter.getScene());
        assertTrue(mGuarder.isOpenSpace());
        MessageCenter.setScene(MessageCenter.getScene() + 1);
        assertFalse(mGuarder.isOpenSpace());

        mGuarder.onSetLocation(new AmapLocation("gps", 5.0F));
        // After stop, the scene change is expected not to reach the guarder, so the last gps fix
        // keeps it open.
        mGuarder.stop();
        MessageCenter.setScene(MessageCenter.getScene() + 1);
        assertTrue(mGuarder.isOpenSpace());
    }
}

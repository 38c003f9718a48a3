package com.amap.location.example;

import com.amap.location.stubs.StandInDevice;
import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.gnss.AmapSatellite;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.guard.LocationGuarder;
import com.amap.location.support.guard.LocationGuarderListener;
import com.amap.location.support.guard.LocationGuarderStatus;
import com.amap.location.support.platform.PlatformStatus;

import java.util.Collections;
import java.util.concurrent.Semaphore;

/**
 * The SDK caller's part: hands in the phone, starts the guarder and prints two statuses.
 */
public class GuarderExample {

    public static void main(String[] args) throws InterruptedException {
        StandInDevice device = new StandInDevice();
        device.mLocationPermission = true;
        device.mLocationOn = true;
        AmapContext.init(new PlatformStatus(), device);

        // Starts with no permits, so each acquire blocks until the listener has released once
        // more.
        final Semaphore ticks = new Semaphore(0);
        LocationGuarder guarder = LocationGuarder.getInstance();
        guarder.start(new LocationGuarderListener() {
            @Override
            public void onStatusChanged(LocationGuarderStatus status) {
                System.out.println("status time=" + status.getTime()
                        + " localCode=" + status.getLocalCode()
                        + " globalCode=" + status.getGlobalCode()
                        + " satelliteFlag=" + status.getSatelliteFlag()
                        + " permissionFlag=" + status.getPermissionFlag()
                        + " systemFlag=" + status.getSystemFlag());
                ticks.release();
            }
        });

        // A gps fix of accuracy 8.0, under 10 m. The tests expect a fix like this to make
        // isOpenSpace true while the scene stays the same.
        guarder.onSetLocation(new AmapLocation("gps", 8.0F));
        device.mSatellites = Collections.singletonList(new AmapSatellite(5, 30.0F, true));

        ticks.acquire();
        device.mLocationPermission = false;
        ticks.acquire();

        System.out.println("isOpenSpace=" + guarder.isOpenSpace());
        guarder.stop();
    }
}

/*
 * Each getter returns its public field as last set, and each group getter returns this same
 * object, so callers set readings by writing fields. A fresh instance reads false, 0 and a null
 * satellite list.
 */
package com.amap.location.stubs;

import com.amap.location.support.bean.gnss.AmapSatellite;
import com.amap.location.support.signal.Bluetooth;
import com.amap.location.support.signal.Gnss;
import com.amap.location.support.signal.PhoneStat;
import com.amap.location.support.signal.SignalManager;
import com.amap.location.support.signal.Telephony;
import com.amap.location.support.signal.Wifi;

import java.util.List;

/**
 * Stand-in for the phone's signal readings: returns what its caller set.
 */
public class StandInDevice implements SignalManager, PhoneStat, Bluetooth, Wifi, Telephony, Gnss {

    public volatile boolean mLocationPermission;
    public volatile boolean mLocationDim;
    public volatile boolean mReadPhoneStatePermission;
    public volatile boolean mStoragePermission;
    public volatile boolean mLocationOn;
    public volatile boolean mAirplaneModeOn;
    public volatile boolean mScreenOn;
    public volatile boolean mBluetoothPermission;
    public volatile boolean mBluetoothOn;
    public volatile boolean mWifiEnabled;
    public volatile int mNetworkCoarseType;
    public volatile List<AmapSatellite> mSatellites;

    @Override
    public PhoneStat getPhoneStat() {
        return this;
    }

    @Override
    public Bluetooth getBluetooth() {
        return this;
    }

    @Override
    public Wifi getWifi() {
        return this;
    }

    @Override
    public Telephony getTelephony() {
        return this;
    }

    @Override
    public Gnss getGnss() {
        return this;
    }

    @Override
    public boolean hasLocationPermission() {
        return mLocationPermission;
    }

    @Override
    public boolean isLocationDim() {
        return mLocationDim;
    }

    @Override
    public boolean hasReadPhoneStatePermission() {
        return mReadPhoneStatePermission;
    }

    @Override
    public boolean hasStoragePermission() {
        return mStoragePermission;
    }

    @Override
    public boolean isLocationOn() {
        return mLocationOn;
    }

    @Override
    public boolean isAirplaneModeOn() {
        return mAirplaneModeOn;
    }

    @Override
    public boolean isScreenOn() {
        return mScreenOn;
    }

    @Override
    public boolean hasBluetoothPermission() {
        return mBluetoothPermission;
    }

    @Override
    public boolean isBluetoothOn() {
        return mBluetoothOn;
    }

    @Override
    public boolean isWifiEnabled() {
        return mWifiEnabled;
    }

    @Override
    public int getNetworkCoarseType() {
        return mNetworkCoarseType;
    }

    @Override
    public List<AmapSatellite> getAmapSatellites() {
        return mSatellites;
    }
}

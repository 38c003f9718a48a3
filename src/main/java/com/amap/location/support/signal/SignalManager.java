/*
 * Groups the five reading interfaces; StandInDevice returns itself for each.
 */
package com.amap.location.support.signal;

/**
 * The phone's signal readings.
 */
public interface SignalManager {
    PhoneStat getPhoneStat();

    Bluetooth getBluetooth();

    Wifi getWifi();

    Telephony getTelephony();

    Gnss getGnss();
}

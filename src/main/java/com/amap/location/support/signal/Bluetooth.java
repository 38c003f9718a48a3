/*
 * Two readings: bluetooth permission granted, and bluetooth switched on.
 */
package com.amap.location.support.signal;

/**
 * The phone's bluetooth.
 */
public interface Bluetooth {
    boolean hasBluetoothPermission();

    boolean isBluetoothOn();
}

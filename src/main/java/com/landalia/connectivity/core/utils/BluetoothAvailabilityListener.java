package com.landalia.connectivity.core.utils;

/**
 * A {@link BluetoothAvailabilityListener} receives callbacks about the availability of the Bluetooth interface and the access to the Location Service.
 */
public interface BluetoothAvailabilityListener {


    /**
     * This callback is called when Bluetooth gets enabled on this device.
     */
    public void onEnabled();

    /**
     * This callback is called when Bluetooth is disabled on this device.
     */
    void onDisabled();

    /**
     * This is called when the Location Service access is disabled.
     */
    void onLocationDisabled();

    /**
     * This is called when the Location Service access is enabled.
     */
    void onLocationEnabled();


}

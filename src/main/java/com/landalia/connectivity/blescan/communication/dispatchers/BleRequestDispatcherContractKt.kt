/*
 * Holds the log tag shared by the dispatchers; JvmName sets the Java facade class name.
 */
@file:JvmName("BleRequestDispatcherContractKt")

package com.landalia.connectivity.blescan.communication.dispatchers

const val TAG = "BleChannel"

/*
 * Turns SystemUtils availability callbacks into a Flow of BleAvailability events. Each collection
 * registers its own listener and removes it when collection ends.
 */
package com.landalia.connectivity.tagscanapp.domain

import com.landalia.connectivity.core.utils.BluetoothAvailabilityListener
import com.landalia.connectivity.core.utils.SystemUtils

import javax.inject.Inject

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class BleAvailabilityUseCase @Inject constructor(
    private val systemUtils: SystemUtils
) {

    fun subscribeOnAvailability(): Flow<BleAvailability> = callbackFlow {
        // Each callback emits exactly one event. trySend does not suspend and its result is
        // ignored, so an event that cannot be delivered is dropped.
        val listener = object : BluetoothAvailabilityListener {
            override fun onDisabled() {
                trySend(BleAvailability.Ble(false))
            }

            override fun onLocationDisabled() {
                trySend(BleAvailability.Location(false))
            }

            override fun onEnabled() {
                trySend(BleAvailability.Ble(true))
            }

            override fun onLocationEnabled() {
                trySend(BleAvailability.Location(true))
            }
        }
        systemUtils.setBluetoothAvailabilityListener(listener)
        // Keeps the producer open until the collector cancels, then unregisters the same listener
        // instance that was registered above.
        awaitClose {
            systemUtils.removeBluetoothAvailabilityListener(listener)
        }
    }
}

/*
 * Represents a HiDaMo tool reached over Bluetooth LE. All communication comes from
 * HdcpCommunicableLandaliaBleDevice, and this class only fixes the log name and reports the HIDAMO
 * tool type. By default, user callbacks run on Dispatchers.Main and worker tasks on
 * Dispatchers.IO. HDCP communication runs on its own single thread named
 * HDCPHiDaMoCommunicationContext, so communication steps happen one at a time. Each instance built
 * with that default creates a new thread. The constructor is internal, so only code in this module
 * can create devices, and that code can pass in other scopes and a timer factory.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.corescan.communication.CoroutineScopeProvider
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.TimerFactory
import com.landalia.connectivity.corescan.communication.TimerFactoryContract
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaToolType
import com.landalia.connectivity.hiltiscan.model.ble.communication.HdcpCommunicableLandaliaBleDevice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext

/**
 * Instance that represents communication with HiDaMo device using Bluetooth LE interface
 */
class LandaliaBleHiDaMoDevice internal constructor(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    peripheral: BlePeripheral,
    resources: List<Resource>,
    resourceRepresentables: List<ResourceRepresentable<*, *>>,
    userScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    workerScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    communicationScope: CoroutineScopeProviderContract =
        CoroutineScopeProvider(
            CoroutineScope(
                newSingleThreadContext("HDCPHiDaMoCommunicationContext")
            )
        ),
    timerProvider: TimerFactoryContract = TimerFactory(),
) : HdcpCommunicableLandaliaBleDevice(
    identifier,
    landaliaIdentifier,
    peripheral,
    resources,
    resourceRepresentables,
    "LandaliaBleHiDaMoDevice",
    userScope,
    workerScope,
    communicationScope,
    timerProvider,
) {
    /**
     * This is a fixed value and does not depend on which advertisement version produced the
     * device.
     */
    override val toolType: LandaliaToolType
        get() = LandaliaToolType.HIDAMO
}

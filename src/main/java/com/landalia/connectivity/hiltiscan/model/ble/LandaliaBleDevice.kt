/*
 * Base class for parsed Landalia BLE devices, exposing the peripheral's address, RSSI, timestamp
 * and parsed resources through LandaliaDeviceContract. Every value, including the validity flag,
 * is fixed once when the device is constructed.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BleDevice
import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.hiltiscan.model.LandaliaDeviceContract
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.containsInvalidResources
import com.landalia.connectivity.hiltiscan.model.hasHiDaMoBlock

/**
 * Common base for parsed Landalia BLE devices. Values from the peripheral are captured once at
 * construction, so later changes to the peripheral are not reflected here.
 */
abstract class LandaliaBleDevice(
    override val identifier: String,
    override val landaliaIdentifier: LandaliaIdentifier,
    peripheral: BlePeripheral,
    resources: List<Resource>,
    resourceRepresentables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>
) : BleDevice(peripheral), LandaliaDeviceContract<BlePeripheral> {

    // BleDevice
    val macAddr: String = peripheral.address
    val rssi: Int = peripheral.rssi
    protected val resourceList: List<Resource> = resources
    override val discoveryTimestamp: Long = peripheral.discoveryTimestamp

    // LandaliaDevice
    override val resourceRepresantables: List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>> = resourceRepresentables

    /**
     * Holds one name per resource, in the same order, with duplicates kept.
     */
    override val resourceNames: List<String> = resources.map { it.definition.name }
    override val resources: List<Resource>
        get() = resourceList

    /**
     * Evaluated once during construction and declared last, so the resource properties above are
     * already set when the extension checks run on this object. The device is valid only when no
     * resource is invalid and a HiDaMo block is present.
     */
    override val isDataValid: Boolean = !containsInvalidResources() && hasHiDaMoBlock()
}

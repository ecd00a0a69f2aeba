/*
 * Models a DX tool from its parsed advertisement resources. Counters, intervals, versions, battery
 * status and dates are read by definition name once, at construction, and each has a fallback for
 * when the value is absent. The intervals fall back to demo values chosen by the identifier's ffe,
 * and demo mode is derived from the same missing resource. Communication comes from
 * HdcpCommunicableLandaliaBleDevice through the scopes and timer factory passed in.
 */
package com.landalia.connectivity.hiltiscan.model.ble

import com.landalia.connectivity.blescan.model.BlePeripheral
import com.landalia.connectivity.corescan.communication.CoroutineScopeProvider
import com.landalia.connectivity.corescan.communication.CoroutineScopeProviderContract
import com.landalia.connectivity.corescan.communication.TimerFactory
import com.landalia.connectivity.corescan.communication.TimerFactoryContract
import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.extensions.asUtc
import com.landalia.connectivity.hiltiscan.model.LandaliaIdentifier
import com.landalia.connectivity.hiltiscan.model.LandaliaToolType
import com.landalia.connectivity.hiltiscan.model.ble.communication.HdcpCommunicableLandaliaBleDevice
import com.landalia.connectivity.hiltiscan.model.containsInvalidResources
import com.landalia.connectivity.hiltiscan.model.findResourceByName
import com.landalia.connectivity.hiltiscan.model.getResourceDateValue
import com.landalia.connectivity.hiltiscan.model.getResourceLongValue
import com.landalia.connectivity.hiltiscan.model.getResourceStringValue

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext

/**
 * The default communicationScope calls newSingleThreadContext, so each device built without that
 * argument starts its own dedicated thread.
 */
class LandaliaBleDxDevice(
    identifier: String,
    landaliaIdentifier: LandaliaIdentifier,
    peripheral: BlePeripheral,
    resources: List<Resource>,
    resourceRepresentables: List<ResourceRepresentable<*, *>>,
    userScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    workerScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    communicationScope: CoroutineScopeProviderContract = CoroutineScopeProvider(CoroutineScope(newSingleThreadContext("HDCPDXCommunicationContext"))),
    timerProvider: TimerFactoryContract = TimerFactory()
) : HdcpCommunicableLandaliaBleDevice(identifier, landaliaIdentifier, peripheral, resources, resourceRepresentables, "LandaliaBleDxDevice", userScope, workerScope, communicationScope, timerProvider) {

    /**
     * Computed on the first read of isDataValid and cached afterwards, so later checks reuse that
     * first result.
     */
    private val isValid: Boolean by lazy {
        !containsInvalidResources()
    }

    val counterA: Long = getResourceLongValue("total_fastening_resource", 0)
    val counterB: Long = getResourceLongValue("last_cleaning_fastenings_resource", 0)
    val counterC: Long = getResourceLongValue("last_maintenance_fastenings_resource", 0)
    /**
     * The converted value is used only when it is a Short; a missing resource or any other type
     * gives 0.
     */
    val batteryStatus: Short = findResourceByName("battery_status_resource")?.converter?.convert() as? Short ?: 0
    /**
     * The fallback depends on the ffe group: 5 for DX5/DX6, 24 for DX9 and 0 otherwise. For
     * example, a DX9 ffe with no cleaning interval resource yields 24.
     */
    val cleaningInterval: Long = getResourceLongValue("cleaning_interval_resource", when {
        (landaliaIdentifier.ffe in LandaliaBleDxParserConfiguration.DX5_DX6_FFE_SET) -> DX5_DX6_DEMO_CLEANING_INTERVAL
        (landaliaIdentifier.ffe in LandaliaBleDxParserConfiguration.DX9_FFE_SET) -> DX9_DEMO_CLEANING_INTERVAL
        else -> 0L
    })
    /**
     * Same ffe-based choice as cleaningInterval, giving 10 for DX5/DX6, 48 for DX9 and 0
     * otherwise.
     */
    val maintenanceInterval: Long = getResourceLongValue("maintenance_interval_resource", when {
        (landaliaIdentifier.ffe in LandaliaBleDxParserConfiguration.DX5_DX6_FFE_SET) -> DX5_DX6_DEMO_MAINTENANCE_INTERVAL
        (landaliaIdentifier.ffe in LandaliaBleDxParserConfiguration.DX9_FFE_SET) -> DX9_DEMO_MAINTENANCE_INTERVAL
        else -> 0L
    })
    val hwVersion: String = getResourceStringValue("hw_revision_resource", "")
    val swVersion: String = getResourceStringValue("sw_revision_resource", "")
    /**
     * Demo mode is activated exactly when there is no maintenance interval resource, the same case
     * in which maintenanceInterval takes its demo fallback.
     */
    val demoMode: DemoMode = when (findResourceByName("maintenance_interval_resource")) {
        null -> DemoMode.ACTIVATED
        else-> DemoMode.DEACTIVATED
    }
    val timeFromCleaning: Date = getResourceDateValue("time_from_last_cleaning_resource", 0)
    val timeFromLastService: Date = getResourceDateValue("time_from_last_service_resource", 0)

    override val toolType: LandaliaToolType get() = LandaliaToolType.DX

    /**
     * Backed by the lazy isValid, so the invalid-resource scan runs at most once per device.
     */
    override val isDataValid: Boolean get() = isValid

    override val resourceRepresantables: List<Resource> get() = resourceList

    override fun toString(): String {
        return "VFE:${landaliaIdentifier.vfe}, SERIAL NUMBER:${landaliaIdentifier.serialNumber}, FFE:${landaliaIdentifier.ffe}, Region: ${landaliaIdentifier.region}, Adv version: ${landaliaIdentifier.version},CounterA:${counterA}, CounterB:${counterB}, CounterC:${counterC},HW version:${hwVersion}, SW version:${swVersion}, Battery status: ${batteryStatus},CleaningInterval: ${cleaningInterval},MaintenanceInterval: ${maintenanceInterval}, DemoMode: ${demoMode},  Time from last cleaning: ${timeFromCleaning.asUtc()}Time from last service: ${timeFromLastService.asUtc()}"
    }

    companion object {
        private const val DX5_DX6_DEMO_CLEANING_INTERVAL = 5L
        private const val DX5_DX6_DEMO_MAINTENANCE_INTERVAL = 10L
        private const val DX9_DEMO_CLEANING_INTERVAL = 24L
        private const val DX9_DEMO_MAINTENANCE_INTERVAL = 48L
    }
}

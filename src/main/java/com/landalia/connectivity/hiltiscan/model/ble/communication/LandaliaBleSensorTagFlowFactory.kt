/*
 * Chooses the flow for a request: UpdateTimeInfoRequest gets SensorTagUpdateTimeFlow, any other
 * request SensorTagActivationFlow.
 */
package com.landalia.connectivity.hiltiscan.model.ble.communication

object LandaliaBleSensorTagFlowFactory {

    internal fun createFlowStrategy(request: LandaliaBleSensorTagRequest): SensorTagStrategyFlow {
        return when (request) {
            is UpdateTimeInfoRequest -> SensorTagUpdateTimeFlow(request)
            else -> SensorTagActivationFlow(request)
        }
    }
}

package com.landalia.connectivity.hiltiscan.service

/**
 * Represent time updated status of sensor tag
 *
 * This class is the result of status update of sensor tag.
 */
class TimeUpdated(activationInfo: SensorTagActivationAttributes) :
    SensorTagActivationSuccess(activationInfo) {
    /**
     * Fixed label for this outcome. The activation attributes are not included in the text.
     */
    override fun toString() = "TIME_UPDATED"
}

/*
 * User actions on the tag activation screen: checking preconditions, enabling location or
 * Bluetooth, and activating a tag.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent

sealed class TagActivationIntent : UserIntent {

    object CheckPreconditionsIntent : TagActivationIntent()
    object EnableLocationIntent : TagActivationIntent()
    object EnableBluetoothIntent : TagActivationIntent()
    /**
     * The serial number is a String here, while Screen puts an Int in its Bundle.
     */
    data class ActivateTagIntent(
        val serialNumber: String
    ) : TagActivationIntent()
}

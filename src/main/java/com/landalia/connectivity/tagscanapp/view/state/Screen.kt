/*
 * Each navigation target is a resource id plus an optional argument Bundle, exposed through
 * NavigationScreenContract; objects are fixed targets, while data classes let callers override the
 * id or pass a serial number.
 */
package com.landalia.connectivity.tagscanapp.view.state

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import com.landalia.connectivity.tagscanapp.R

/**
 * Arguments default to null, so only subclasses that pass a Bundle send data to their target.
 */
sealed class Screen(
    @IdRes override val routeId: Int,
    override val arguments: Bundle? = null,
) : NavigationScreenContract {

    object LoginScreen : Screen(
        routeId = R.id.loginScreen,
    )

    /**
     * The overriding routeId is also passed to the superclass, so a caller-supplied id replaces
     * the default in both places.
     */
    data class TagScanScreen(
        @IdRes override val routeId: Int = R.id.action_loginScreen_to_tagScanScreen,
    ) : Screen(routeId)

    data class QRCodeReaderScreen(
        @IdRes override val routeId: Int = R.id.action_tagScanScreen_to_qrScannerScreen,
    ) : Screen(routeId)

    object ChangeTimezoneScreen : Screen(
        routeId = R.id.chooseTimezoneScreen
    )

    data class SettingsScreen(
        @IdRes override val routeId: Int = R.id.settingsScreen,
    ) : Screen(routeId)

    /**
     * The serial number goes into the Bundle as an Int under SERIAL_NUMBER, so the receiving side
     * must read that key as an Int.
     */
    data class ActivateSensorTag(
        private val serialNumber: Int
    ) : Screen(
        routeId = R.id.action_qrScannerScreen_to_tagActivationScreen,
        bundleOf(Args.SERIAL_NUMBER to serialNumber)
    ) {
        object Args {

            const val SERIAL_NUMBER = "serial_number"
        }
    }

    /**
     * Its key string matches ActivateSensorTag.Args, so both bundles are read the same way.
     */
    data class TagDetailsScreen(
        private val serialNumber: Int
    ) : Screen(
        routeId = R.id.action_tagActivation_to_tagDetailsScreen,
        bundleOf(Args.SERIAL_NUMBER to serialNumber)
    ) {
        object Args {

            const val SERIAL_NUMBER = "serial_number"
        }
    }
}

/*
 * One-off effects of tag activation that ask the view to show a Bluetooth or location enable
 * dialog.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect

sealed class TagActivationEffect : UiEffect {

    object EnableBluetoothDialog : TagActivationEffect()

    object EnableLocationDialog : TagActivationEffect()
}

/*
 * UI events for the settings screen; the single one asks to change the timezone.
 */
package com.landalia.connectivity.tagscanapp.view.event

import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent

sealed class SettingsScreenEvent : UiEvent {
    object ChangeTimezoneEvent : SettingsScreenEvent()
}

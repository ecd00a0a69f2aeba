/*
 * UI events of the timezone chooser, whose single event reports that a timezone was selected.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent

sealed class ChooseTimezoneEvent : UiEvent {
    object TimezoneSelected : ChooseTimezoneEvent()
}

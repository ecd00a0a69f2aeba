/*
 * Outcome signals of a tag activation attempt, with one for success and one for failure, neither
 * carrying data.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent

sealed class TagActivationEvent : UiEvent {

    object SuccessActivationEvent : TagActivationEvent()

    object FailedActivationEvent : TagActivationEvent()
}

/*
 * UI events for the login screen, one per outcome: Login and LoginFailed, both carrying no data.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent

sealed class LoginEvent : UiEvent {
    object Login : LoginEvent()

    object LoginFailed : LoginEvent()
}

/*
 * User intents for login; Login and LoggedIn are objects with no credentials or payload.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent

sealed class LoginIntent : UserIntent {
    object Login : LoginIntent()

    object LoggedIn : LoginIntent()
}

/*
 * Turns login intents into events. The Login intent checks the passcode held in the injected
 * LoginCredentials through LoginUseCase and sends Login or LoginFailed. LoggedIn skips the check
 * and sends Login directly. The screen must store the passcode with setPassword before sending
 * Login.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel

import android.content.Context
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseEventViewModel
import com.landalia.connectivity.tagscanapp.data.LoginCredentials
import com.landalia.connectivity.tagscanapp.domain.LoginUseCase
import com.landalia.connectivity.tagscanapp.view.state.LoginEvent
import com.landalia.connectivity.tagscanapp.view.state.LoginIntent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LoginScreenViewModel @Inject constructor(
    private val loginUseCase: LoginUseCase,
    private var loginCredentials: LoginCredentials
) : BaseEventViewModel<LoginIntent, LoginEvent>() {
    override fun handleIntent(userIntent: LoginIntent) {
        when (userIntent) {
            is LoginIntent.Login -> {
                // The check uses the passcode last written by setPassword. If none was written, it
                // uses whatever value the credentials object already held.
                if (loginUseCase.login(loginCredentials.passcode)) {
                    setEvent(LoginEvent.Login)
                } else {
                    setEvent(LoginEvent.LoginFailed)
                }
            }

            is LoginIntent.LoggedIn -> {
                setEvent(LoginEvent.Login)
            }
        }
    }

    fun setPassword(password: String) {
        // Writes into the shared credentials object instead of keeping the passcode in this view
        // model.
        loginCredentials.passcode = password
    }

    fun isUserLoggedIn(context: Context): Boolean {
        return loginUseCase.isUserLoggedIn(context)
    }
}

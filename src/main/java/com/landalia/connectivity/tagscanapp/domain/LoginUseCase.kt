/*
 * Compares a passcode with a fixed value held in the class and, on a match, records the logged-in
 * state through LoginRepository. The same repository answers later login checks.
 */
package com.landalia.connectivity.tagscanapp.domain

import android.content.Context

import com.landalia.connectivity.tagscanapp.data.LoginRepository

import javax.inject.Inject

class LoginUseCase @Inject constructor(
    private val loginRepository: LoginRepository
) {
    private val DEFAULT_PASSWORD = "YOUR_PASSCODE"

    /**
     * Returns true only after saving the logged-in state. A null or mismatched passcode returns
     * false and leaves the stored state untouched.
     */
    fun login(passcode: String?): Boolean {
        return if (validateCredentials(passcode)) {
            loginRepository.saveUserLoggedIn()
            true
        } else {
            false
        }
    }

    private fun validateCredentials(passcode: String?): Boolean {
        return passcode == DEFAULT_PASSWORD
    }

    fun isUserLoggedIn(context: Context?): Boolean {
        return loginRepository.isUserLoggedIn(context)
    }
}

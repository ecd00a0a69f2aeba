/*
 * Stores and reads a logged-in flag in a private preferences file named after the same key. The
 * file is bound only when isUserLoggedIn gets a non-null context, so that call must come before
 * saveUserLoggedIn.
 */
package com.landalia.connectivity.tagscanapp.data

import android.content.Context
import android.content.SharedPreferences

import javax.inject.Inject

class LoginRepository @Inject constructor(){
    companion object {
        const val LOGGED_IN = "LOGGED_IN"
        /**
         * Lives in the companion, so every instance shares it; using it before any assignment
         * throws.
         */
        lateinit var sharedPref : SharedPreferences
    }

    var username: String? = ""
    var password: String?  = ""

    fun saveUserLoggedIn(){
        sharedPref.edit().putBoolean(LOGGED_IN, true).apply()
    }

    fun isUserLoggedIn(context: Context?):Boolean{
        if(context != null) {
            sharedPref = context.getSharedPreferences(LOGGED_IN, Context.MODE_PRIVATE)
        }
        return sharedPref.getBoolean(LOGGED_IN, false)
    }
}

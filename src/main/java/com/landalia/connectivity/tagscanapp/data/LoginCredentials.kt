/*
 * Holds a mutable passcode, empty by default, injectable with no constructor arguments.
 */
package com.landalia.connectivity.tagscanapp.data

import javax.inject.Inject

class LoginCredentials @Inject constructor(){
    var passcode: String = ""
}

/*
 * Hilt application that stores itself in instance on creation; reading instance before onCreate
 * throws UninitializedPropertyAccessException.
 */
package com.landalia.connectivity.tagscanapp

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TagScanApplication: Hilt_TagScanApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: TagScanApplication
    }
}

/*
 * Hands injected code the activity's NavController by finding the navigation host container in
 * TagScanActivity's layout.
 */
package com.landalia.connectivity.tagscanapp.di

import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.findNavController

import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.view.TagScanActivity

import dagger.Module
import dagger.Provides

@Module
object MainActivityModule {
    @Provides
    fun provideMainNavigationController(activity: TagScanActivity): NavController {
        // The layout must already be inflated; otherwise findViewById yields null and the next
        // call fails.
        val navHostFragment =
            activity.findViewById<FragmentContainerView>(R.id.nav_host_fragment)
        return navHostFragment.findNavController()
    }
}

package com.landalia.connectivity.tagscanapp.view

import android.os.Bundle
import com.landalia.connectivity.tagscanapp.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The single activity: its layout holds the nav_host_fragment container with the navigation graph,
 * and every screen is a fragment in it. It is also the activity the location-settings resolution
 * of SystemActivityLauncher.enableLocation reports back to.
 */
@AndroidEntryPoint
class TagScanActivity : Hilt_TagScanActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating this layout puts the nav_host_fragment container in place. Every screen
        // fragment is created inside it.
        setContentView(R.layout.tag_scan_activity)
    }
}

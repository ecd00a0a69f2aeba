package com.landalia.connectivity.tagscanapp

import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.robolectric.Robolectric

/**
 * Sets ML Kit up as the manifest's MlKitInitProvider does at a device's start: Robolectric creates
 * no providers, and ML Kit's context, once set up, outlives each test's application.
 */
internal fun startMlKit() {
    // getInstance fails until ML Kit is set up, so setup runs once per JVM.
    if (runCatching { MlKitContext.getInstance() }.isFailure) {
        // Creating the provider runs the initialisation the manifest entry would run.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.landalia.connectivity.tagscan.mlkitinitprovider")
    }
}

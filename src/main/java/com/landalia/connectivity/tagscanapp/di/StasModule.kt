/*
 * Builds the sensor tag activation service once, giving a scanner the bundled XML dictionary
 * asset. It also provides the activation error mapper and a single SystemUtils bound to the
 * application context.
 */
package com.landalia.connectivity.tagscanapp.di

import android.content.Context

import com.landalia.connectivity.core.utils.SystemUtils
import com.landalia.connectivity.hiltiscan.LandaliaScanner
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationService
import com.landalia.connectivity.tagscanapp.view.mapper.ActivationErrorMapper

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
object StasModule {
    @Singleton
    @Provides
    fun provideSensorTagActivationService(
        @ApplicationContext appContext: Context
    ): SensorTagActivationService {
        // Throws if the asset is not bundled; the stream goes to LandaliaScanner, and nothing here
        // closes it.
        val stream = appContext.assets.open("HRID_Dictionary_v1.00.35.xml")

        // Because of the singleton scope, the asset is opened and the scanner built only once per
        // component.
        return SensorTagActivationService.initInstance(
            LandaliaScanner(
                context = appContext,
                libStream = stream
            )
        )
    }

    @Provides
    fun provideActivationErrorMapper(): ActivationErrorMapper = ActivationErrorMapper

    /**
     * Singleton scope, so every consumer shares one SystemUtils bound to the application context.
     */
    @Singleton
    @Provides
    fun provideSystemUtils(
        @ApplicationContext appContext: Context
    ): SystemUtils = SystemUtils(appContext)
}

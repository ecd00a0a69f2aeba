/*
 * Makes TimezoneMapper injectable by returning that object reference from an unscoped provider.
 */
package com.landalia.connectivity.tagscanapp.di

import com.landalia.connectivity.tagscanapp.view.mapper.TimezoneMapper

import dagger.Module
import dagger.Provides

@Module
object TimezoneModule {
    @Provides
    fun provideTimezoneMapper(): TimezoneMapper = TimezoneMapper
}

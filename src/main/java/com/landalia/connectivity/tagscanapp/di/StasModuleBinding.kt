/*
 * Binds Stas as the implementation injected wherever StasContract is requested.
 */
package com.landalia.connectivity.tagscanapp.di

import com.landalia.connectivity.tagscanapp.domain.Stas
import com.landalia.connectivity.tagscanapp.domain.StasContract

import dagger.Binds
import dagger.Module

@Module
abstract class StasModuleBinding {
    @Binds
    abstract fun bindStas(stas: Stas): StasContract
}

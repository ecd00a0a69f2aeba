/*
 * Provides Dispatchers.IO wherever a CoroutineDispatcher is injected with no qualifier.
 */
package com.landalia.connectivity.tagscanapp.di

import dagger.Module
import dagger.Provides

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
object AppModule {
    @Provides
    fun provideIODispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }
}

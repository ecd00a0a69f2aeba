/*
 * Supplies what QR scanning needs: the serial-number validator, two main-thread executors that the
 * MainContextExecutor qualifier keeps apart, a coroutine scope, and a coordinates translator on
 * the application context.
 */
package com.landalia.connectivity.tagscanapp.di

import android.content.Context

import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.TaskExecutors
import com.landalia.connectivity.tagscanapp.domain.CoordinatesTranslator
import com.landalia.connectivity.tagscanapp.domain.SerialNumberValidator

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.concurrent.Executor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Module
object QrCodeReaderModule {
    @Provides
    fun provideSnValidator(): SerialNumberValidator = SerialNumberValidator

    /**
     * Unqualified Executor: the Play services task executor, which runs work on the main thread.
     */
    @Provides
    fun provideMainExecutor(): Executor = TaskExecutors.MAIN_THREAD

    @Provides
    @MainContextExecutor
    fun provideMainContextExecutor(
        @ApplicationContext applicationContext: Context
    ): Executor = ContextCompat.getMainExecutor(applicationContext)

    /**
     * Each injection gets a fresh scope with its own Job on the main dispatcher. It is tied to no
     * lifecycle, so only an explicit cancel stops its work.
     */
    @Provides
    fun provideScope(): CoroutineScope = CoroutineScope(Dispatchers.Main)

    @Provides
    fun provideCoordinatesTranslator(
        @ApplicationContext appContext: Context
    ): CoordinatesTranslator {
        return CoordinatesTranslator(appContext)
    }
}

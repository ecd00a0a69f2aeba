/*
 * Qualifier that tells the context-based main executor apart from the unqualified one.
 */
package com.landalia.connectivity.tagscanapp.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainContextExecutor

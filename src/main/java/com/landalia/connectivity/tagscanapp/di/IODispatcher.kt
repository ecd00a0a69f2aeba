/*
 * Qualifier annotation for injection, kept in class files but invisible to reflection.
 */
package com.landalia.connectivity.tagscanapp.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IODispatcher

/*
 * Binds QrScanner as the implementation given wherever QrScannerContract is injected, so Dagger
 * must itself be able to build QrScanner.
 */
package com.landalia.connectivity.tagscanapp.di

import com.landalia.connectivity.tagscanapp.domain.QrScanner
import com.landalia.connectivity.tagscanapp.domain.QrScannerContract

import dagger.Binds
import dagger.Module

@Module
abstract class QrCodeReaderModuleBinding {
    @Binds
    abstract fun bindQrCodeScanner(scanner: QrScanner): QrScannerContract
}

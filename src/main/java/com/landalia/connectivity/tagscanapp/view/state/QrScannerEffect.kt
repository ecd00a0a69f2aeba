/*
 * One-off UI effect for the QR scanner, carrying the scanned barcode as an Int for a
 * wrong-serial-number message.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect

sealed class QrScannerEffect : UiEffect {
    data class ShowWrongSerialNumberMsg(val barcode: Int) : QrScannerEffect()
}

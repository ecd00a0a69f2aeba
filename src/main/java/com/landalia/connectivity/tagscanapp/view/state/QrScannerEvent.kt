/*
 * QR scanner UI event carrying the serial number, as an Int, from a successful scan.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent

sealed class QrScannerEvent : UiEvent {
    data class SuccessScanEvent(val serialNumber: Int) : QrScannerEvent()
}

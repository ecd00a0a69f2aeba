/*
 * Drives a camera scanning screen. For the whole life of the view model, it collects scanned codes
 * from QrCodeScannerUseCase and checks each one with SerialNumberValidator. Valid codes become a
 * SuccessScanEvent and invalid ones a ShowWrongSerialNumberMsg effect. Intents raise a permission
 * request, start or stop scanning, and toggle the flashlight. Each change goes through copy, so
 * flags an intent does not name keep their values.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel

import androidx.lifecycle.viewModelScope
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseViewModel
import com.landalia.connectivity.tagscanapp.domain.QrCodeScannerUseCase
import com.landalia.connectivity.tagscanapp.domain.SerialNumberValidator
import com.landalia.connectivity.tagscanapp.view.state.QrScannerEffect
import com.landalia.connectivity.tagscanapp.view.state.QrScannerEvent
import com.landalia.connectivity.tagscanapp.view.state.QrScannerIntent
import com.landalia.connectivity.tagscanapp.view.state.QrScannerState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@HiltViewModel
class QrScannerViewModel @Inject constructor(
    private val useCase: QrCodeScannerUseCase,
    private val serialNumberValidator: SerialNumberValidator
) :
    BaseViewModel<QrScannerIntent, QrScannerState, QrScannerEvent, QrScannerEffect>() {

    /**
     * All three flags start false: no permission request, no scan and the flashlight off.
     */
    override val _uiState: MutableStateFlow<QrScannerState> = MutableStateFlow(
        QrScannerState(
            isRequestingPermission = false, isScanning = false, isFlashLightOn = false
        )
    )

    init {
        viewModelScope.launch {
            // This collection runs in viewModelScope, so it continues across start and stop until
            // the view model is cleared.
            useCase.barcode.collect {
                if (serialNumberValidator.isValid(it)) {
                    setEvent(QrScannerEvent.SuccessScanEvent(it))
                } else {
                    setEffect(QrScannerEffect.ShowWrongSerialNumberMsg(it))
                }
            }
        }
    }

    override fun handleIntent(userIntent: QrScannerIntent) {
        when (userIntent) {
            is QrScannerIntent.CheckPermissionsIntent -> {
                // This only raises the flag. StartScanIntent, StopScanIntent or
                // ToggleFlashLightIntent clear it again.
                _uiState.value = _uiState.value.copy(isRequestingPermission = true)
            }

            is QrScannerIntent.StartScanIntent -> {
                viewModelScope.launch {
                    useCase.start(userIntent.lifecycleOwner, userIntent.surfaceProvider)
                    // isScanning turns true only after start returns, so the state never reports
                    // scanning while start is still running.
                    _uiState.value = _uiState.value.copy(isRequestingPermission = false, isScanning = true)
                }
            }

            is QrScannerIntent.StopScanIntent -> {
                viewModelScope.launch {
                    // The state is reset before stop is called, so the UI already shows scanning
                    // stopped and the flashlight off while stopping runs.
                    _uiState.value = _uiState.value.copy(
                        isRequestingPermission = false, isScanning = false, isFlashLightOn = false
                    )
                    useCase.stop()
                }
            }

            is QrScannerIntent.ToggleFlashLightIntent -> {
                // The new value is the inverse of the current state: off becomes on and on becomes
                // off. The state is updated only after the use case call.
                val shouldFlashLightBeOn = !_uiState.value.isFlashLightOn
                useCase.toggleFlashLight(shouldFlashLightBeOn)
                _uiState.value = _uiState.value.copy(isRequestingPermission = false, isFlashLightOn = shouldFlashLightBeOn)
            }
        }
    }
}

/*
 * Drives the tag activation screen by turning activation results from StasUseCase and Bluetooth
 * availability updates into TagActivationState values on _uiState. Two coroutines started in init
 * run for the life of viewModelScope and write the same state flow as handleIntent, so the latest
 * write wins. Intents either reset the state, start an activation or emit a one-off effect.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel

import androidx.lifecycle.viewModelScope
import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseViewModel
import com.landalia.connectivity.tagscanapp.domain.BleAvailabilityUseCase
import com.landalia.connectivity.tagscanapp.domain.Result
import com.landalia.connectivity.tagscanapp.domain.StasUseCase
import com.landalia.connectivity.tagscanapp.view.mapper.ActivationErrorMapper
import com.landalia.connectivity.tagscanapp.view.state.TagActivationEffect
import com.landalia.connectivity.tagscanapp.view.state.TagActivationIntent
import com.landalia.connectivity.tagscanapp.view.state.TagActivationState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect

@HiltViewModel
class TagActivationViewModel @Inject constructor(
    private val useCase: StasUseCase,
    private val bleAvailabilityUseCase: BleAvailabilityUseCase,
    private val mapper: ActivationErrorMapper
) : BaseViewModel<TagActivationIntent, TagActivationState, UiEvent, TagActivationEffect>() {

    /**
     * Starts at PreconditionsCheck, the same state that a CheckPreconditionsIntent or a re-enabled
     * Bluetooth adapter returns to.
     */
    override val _uiState = MutableStateFlow<TagActivationState>(TagActivationState.PreconditionsCheck)

    init {
        viewModelScope.launch {
            useCase.stasState.collect {
                when (it) {
                    is Result.Failed -> _uiState.value = TagActivationState.Error(
                        mapper.map(it.result)
                    )

                    is Result.Activating -> {
                        // An Activating result with inProgress false leaves the state as it was;
                        // Result kinds not matched below are ignored too.
                        if (it.inProgress) {
                            _uiState.value = TagActivationState.Activating
                        }
                    }
                    is Result.Success -> _uiState.value = TagActivationState.Activated
                    else -> {}
                }
            }
        }

        viewModelScope.launch {
            bleAvailabilityUseCase.subscribeOnAvailability().collect {
                // Only a BLE-availability error state is reset, so an enabled signal during
                // activation or after success keeps the current state.
                if (it.enabled && _uiState.value.isBleAvailabilityError) {
                    _uiState.value = TagActivationState.PreconditionsCheck
                }
            }
        }
    }

    /**
     * ActivateTagIntent sets no state here; the screen changes only when stasState later emits.
     */
    override fun handleIntent(userIntent: TagActivationIntent) {
        when (userIntent) {
            is TagActivationIntent.CheckPreconditionsIntent -> _uiState.value = TagActivationState.PreconditionsCheck
            is TagActivationIntent.ActivateTagIntent -> useCase.activate(userIntent.serialNumber)
            is TagActivationIntent.EnableBluetoothIntent -> setEffect(TagActivationEffect.EnableBluetoothDialog)
            is TagActivationIntent.EnableLocationIntent -> setEffect(TagActivationEffect.EnableLocationDialog)
        }
    }
}

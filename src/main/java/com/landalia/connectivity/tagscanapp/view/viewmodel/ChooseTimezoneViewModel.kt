/*
 * Loads the timezone list once, when the view model is created. Each entry is mapped through
 * TimezoneMapper, only one entry is kept per UTC offset, and the list is published sorted by
 * offset. When the user picks a timezone, it is mapped back, saved through the use case, and then
 * a TimezoneSelected event is sent.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel

import androidx.lifecycle.viewModelScope
import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseViewModel
import com.landalia.connectivity.tagscanapp.domain.TimezoneUseCase
import com.landalia.connectivity.tagscanapp.view.mapper.TimezoneMapper
import com.landalia.connectivity.tagscanapp.view.state.ChooseTimezoneEvent
import com.landalia.connectivity.tagscanapp.view.state.ChooseTimezoneIntent
import com.landalia.connectivity.tagscanapp.view.state.ChooseTimezoneState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ChooseTimezoneViewModel @Inject constructor(
    private val useCase: TimezoneUseCase,
    private val timezoneMapper: TimezoneMapper
) : BaseViewModel<ChooseTimezoneIntent, ChooseTimezoneState, ChooseTimezoneEvent, UiEffect>() {

    /**
     * The list starts empty, so the screen has nothing to show until the load in init finishes.
     */
    override val _uiState = MutableStateFlow(ChooseTimezoneState(emptyList()))

    init {
        viewModelScope.launch {
            val timezones =
                useCase.getTimezoneList().map(timezoneMapper::map).distinctBy { it.utcOffsetInMinutes }
                    .sortedBy { it.utcOffsetInMinutes }
            _uiState.value = ChooseTimezoneState(timezones)
        }
    }

    override fun handleIntent(userIntent: ChooseTimezoneIntent) {
        when (userIntent) {
            is ChooseTimezoneIntent.ChangeTimezone -> {
                // The save call returns before the event is sent, so whatever reacts to
                // TimezoneSelected runs after the save.
                useCase.saveTimezone(timezoneMapper.mapTo(userIntent.timezone))
                setEvent(ChooseTimezoneEvent.TimezoneSelected)
            }
        }
    }
}

/*
 * Keeps the current timezone, mapped for display, in the UI state. It reads the timezone from the
 * use case once at creation and again on each RefreshCurrentTimezone intent, so a change saved
 * elsewhere appears only after a refresh. ChangeTimezone sends an event for the screen to act on.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel

import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseViewModel
import com.landalia.connectivity.tagscanapp.domain.CurrentTimezoneUseCase
import com.landalia.connectivity.tagscanapp.view.event.SettingsScreenEvent
import com.landalia.connectivity.tagscanapp.view.mapper.TimezoneMapper
import com.landalia.connectivity.tagscanapp.view.state.SettingsScreenIntent
import com.landalia.connectivity.tagscanapp.view.state.SettingsScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class SettingsScreenViewModel @Inject constructor(
    private val useCase: CurrentTimezoneUseCase,
    private val mapper: TimezoneMapper,
) : BaseViewModel<SettingsScreenIntent, SettingsScreenState, SettingsScreenEvent, UiEffect>() {

    /**
     * The use case is called synchronously while the view model is built, so the first state
     * already holds a mapped timezone.
     */
    override val _uiState: MutableStateFlow<SettingsScreenState> = MutableStateFlow(
        SettingsScreenState(
            timezone = mapper.map(useCase.getCurrentTimezone()),
        )
    )

    override fun handleIntent(userIntent: SettingsScreenIntent) {
        when (userIntent) {
            is SettingsScreenIntent.RefreshCurrentTimezone -> {
                // copy replaces only the timezone field and keeps any other state values.
                _uiState.value =
                    _uiState.value.copy(timezone = mapper.map(useCase.getCurrentTimezone()))
            }

            is SettingsScreenIntent.ChangeTimezone -> {
                setEvent(SettingsScreenEvent.ChangeTimezoneEvent)
            }
        }
    }

}

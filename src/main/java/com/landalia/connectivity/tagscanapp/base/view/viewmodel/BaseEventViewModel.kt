package com.landalia.connectivity.tagscanapp.base.view.viewmodel

import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect
import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent
import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * view model only using ui events. Use BaseViewModel if you need to manage a state as well.
 */
abstract class BaseEventViewModel<Intent : UserIntent, Event : UiEvent> :
    BaseViewModel<Intent, SingleState, Event, UiEffect>() {

    /**
     * SingleState carries no data, so the flow holds one fixed value and only events and intents
     * drive the ui. Effects stay typed as plain UiEffect.
     */
    override val _uiState = MutableStateFlow(
        SingleState()
    )
}

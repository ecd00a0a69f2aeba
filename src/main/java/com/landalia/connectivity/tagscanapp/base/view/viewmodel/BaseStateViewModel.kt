package com.landalia.connectivity.tagscanapp.base.view.viewmodel

import androidx.lifecycle.ViewModel
import com.landalia.connectivity.tagscanapp.base.view.state.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * base view model state management. Use BaseEventViewModel if you don't need to manage a state apart from the ui.
 */
abstract class BaseStateViewModel<UIState : UiState> : ViewModel() {
    /**
     * Subclasses must override this with an initialized flow. It is read lazily by uiState, never
     * during base construction.
     */
    protected abstract val _uiState : MutableStateFlow<UIState>

    // lazy, since _uiState is only initialized by the subclass
    val uiState: StateFlow<UIState> by lazy { _uiState }
}

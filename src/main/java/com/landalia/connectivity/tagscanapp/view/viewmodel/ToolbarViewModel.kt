/*
 * Keeps the toolbar's appearance in a ToolbarState flow, updated from intents that callers send
 * into the public userIntent channel. A coroutine started in init drains the channel for the life
 * of viewModelScope and applies the intents one by one, in the order they were sent.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseStateViewModel
import com.landalia.connectivity.tagscanapp.view.state.ToolbarIntent
import com.landalia.connectivity.tagscanapp.view.state.ToolbarState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ToolbarViewModel @Inject constructor() : BaseStateViewModel<ToolbarState>() {

    override val _uiState = MutableStateFlow<ToolbarState>(ToolbarState(false, false, "", true, true))
    /**
     * With unlimited capacity, a send never suspends. consumeAsFlow can be collected only once,
     * and the collector started in init takes it, so no other code can read from this channel.
     */
    val userIntent = Channel<ToolbarIntent>(Channel.UNLIMITED)

    init {
        handleIntent()
    }

    private fun handleIntent() {
        viewModelScope.launch {
            userIntent.consumeAsFlow().collect {
                Log.d("ToolbarViewModel", "vm handle $it")
                handleIntent(it)
            }
        }
    }

    private fun handleIntent(userIntent: ToolbarIntent) {
        // Secondary and login screens build a fresh state, but the main screen copies the current
        // one, so useCloseAsBackBtn keeps its last value. Example: after a secondary intent with
        // useCloseAsBackBtn true, a main screen intent hides the back button but leaves that flag
        // true.
        when (userIntent) {
            is ToolbarIntent.NavigateToSecondaryScreenIntent -> _uiState.value = ToolbarState(
                isBackButtonVisible = true,
                useCloseAsBackBtn = userIntent.useCloseAsBackBtn,
                title = userIntent.screenTitle,
                isSettingsVisible = false,
                isViewVisible = !userIntent.shouldHideToolbar
            )

            is ToolbarIntent.NavigateToMainScreenIntent -> _uiState.value = _uiState.value.copy(
                isBackButtonVisible = false,
                title = userIntent.screenTitle,
                isSettingsVisible = true,
                isViewVisible = true
            )
            is ToolbarIntent.LoginScreen -> _uiState.value = ToolbarState(
                isBackButtonVisible = false,
                useCloseAsBackBtn = false,
                title = userIntent.screenTitle,
                isSettingsVisible = false,
                isViewVisible = true
            )
        }
    }
}

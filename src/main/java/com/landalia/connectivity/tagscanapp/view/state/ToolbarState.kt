/*
 * Toolbar UI state holding the title and flags for the back button, settings and overall view
 * visibility.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiState

data class ToolbarState(val isBackButtonVisible: Boolean, val useCloseAsBackBtn: Boolean, val title: String,
                        val isSettingsVisible: Boolean, val isViewVisible: Boolean) : UiState

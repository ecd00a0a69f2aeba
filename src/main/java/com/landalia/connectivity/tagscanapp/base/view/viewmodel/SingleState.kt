package com.landalia.connectivity.tagscanapp.base.view.viewmodel

import com.landalia.connectivity.tagscanapp.base.view.state.UiState

/**
 * default ui state without own state
 */
class SingleState : UiState

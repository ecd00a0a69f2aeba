package com.landalia.connectivity.tagscanapp.base.view.state

/**
 * dummy interface of a ui state
 */
interface UiState

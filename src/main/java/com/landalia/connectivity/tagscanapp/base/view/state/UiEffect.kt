package com.landalia.connectivity.tagscanapp.base.view.state

/**
 * dummy interface to trigger ui changes after a UiState change
 */
interface UiEffect

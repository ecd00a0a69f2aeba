/*
 * UI state for one tag's details screen; status defaults to "Activated" when not given.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiState

data class TagDetailsScreenState(val serialNumber: Int, val status: String = "Activated") : UiState

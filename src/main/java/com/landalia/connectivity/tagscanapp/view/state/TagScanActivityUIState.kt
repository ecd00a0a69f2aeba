/*
 * Sealed base for tag scan activity UI states, sharing the UiState contract.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiState

sealed class TagScanActivityUIState : UiState

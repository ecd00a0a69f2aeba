/*
 * Timezone chooser state; unless isLoading is passed in, it is true exactly when tzList is empty.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiState
import com.landalia.connectivity.tagscanapp.view.model.Timezone

data class ChooseTimezoneState(
    val tzList: List<Timezone>,
    val isLoading: Boolean = tzList.isEmpty()
) : UiState

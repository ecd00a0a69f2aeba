/*
 * Settings screen state carrying only the selected Timezone, so two states are equal exactly when
 * their timezones are equal.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiState
import com.landalia.connectivity.tagscanapp.view.model.Timezone

data class SettingsScreenState(

    val timezone: Timezone,
) : UiState

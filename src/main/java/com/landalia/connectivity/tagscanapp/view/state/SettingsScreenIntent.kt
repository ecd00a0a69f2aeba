package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent

sealed class SettingsScreenIntent : UserIntent {

    object ChangeTimezone : SettingsScreenIntent()

    /**
     * Only re-reads the stored timezone for display; it never writes one.
     */
    object RefreshCurrentTimezone : SettingsScreenIntent() // not changing of the timezone, just refreshing the state
}

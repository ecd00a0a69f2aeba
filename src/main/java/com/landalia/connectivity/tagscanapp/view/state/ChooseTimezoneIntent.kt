/*
 * User intents for the timezone chooser; ChangeTimezone carries the chosen Timezone, whose id
 * TimezoneMapper.mapTo can turn back into a java.util.TimeZone.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent
import com.landalia.connectivity.tagscanapp.view.model.Timezone

sealed class ChooseTimezoneIntent : UserIntent {
    data class ChangeTimezone(val timezone: Timezone) : ChooseTimezoneIntent()
}

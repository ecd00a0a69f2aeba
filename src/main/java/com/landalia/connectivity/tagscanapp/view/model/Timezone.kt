/*
 * Carries a zone's formatted offset label, that offset in minutes, and its zone id.
 */
package com.landalia.connectivity.tagscanapp.view.model

data class Timezone(val utcOffsetString: String, val utcOffsetInMinutes: Long, val id: String)

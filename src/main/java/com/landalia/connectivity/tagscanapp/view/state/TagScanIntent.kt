/*
 * User intents for tag scanning: activate a single tag or set up the timezone, each a data-free
 * singleton.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent

sealed class TagScanIntent : UserIntent {
    object ActivateSingleTag : TagScanIntent()
    object SetupTimezone : TagScanIntent()
}

/*
 * Toolbar intents that each carry the title for a main, secondary or login screen.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent

sealed class ToolbarIntent: UserIntent {
    data class NavigateToMainScreenIntent(val screenTitle: String) : ToolbarIntent()
    /**
     * Secondary screens must state whether the toolbar is hidden; useCloseAsBackBtn is false
     * unless given.
     */
    data class NavigateToSecondaryScreenIntent(val screenTitle: String, val shouldHideToolbar: Boolean, val useCloseAsBackBtn: Boolean = false) : ToolbarIntent()
    data class LoginScreen (val screenTitle: String) : ToolbarIntent()

}

/*
 * Base for screens driven only by events. The state type is fixed to SingleState and effects are
 * ignored, so subclasses only need to implement handleEvent.
 */
package com.landalia.connectivity.tagscanapp.base.view

import androidx.viewbinding.ViewBinding
import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect
import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent
import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseEventViewModel
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.SingleState

abstract class BaseEventScreen<VM : BaseEventViewModel<Intent, Event>,
        Binding: ViewBinding,
        Intent: UserIntent,
        Event: UiEvent> : BaseScreen<VM, Binding, SingleState, Event, UiEffect>() {

    /**
     * Left empty, so any SingleState delivered here changes nothing on screen.
     */
    override fun handleUIState(state: SingleState) {
        // do nothing
    }

    override fun handleEffect(effect: UiEffect) {
        // do nothing
    }

}

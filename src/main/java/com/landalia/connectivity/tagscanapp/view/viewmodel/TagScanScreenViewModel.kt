/*
 * Maps the scan screen's intents to one-off events.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel

import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseEventViewModel
import com.landalia.connectivity.tagscanapp.view.state.TagScanEvent
import com.landalia.connectivity.tagscanapp.view.state.TagScanIntent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TagScanScreenViewModel @Inject constructor() : BaseEventViewModel<TagScanIntent, TagScanEvent>() {

    override fun handleIntent(userIntent: TagScanIntent) {
        // Only ActivateSingleTag produces an event, ActivateSingleTagEvent, and any other
        // TagScanIntent is dropped without any state change.
        if (userIntent == TagScanIntent.ActivateSingleTag) {
            setEvent(TagScanEvent.ActivateSingleTagEvent)
        }
    }
}

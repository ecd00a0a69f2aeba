/*
 * One-off UI events for tag scanning; single-tag activation is the only case.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent

sealed class TagScanEvent : UiEvent {
    object ActivateSingleTagEvent : TagScanEvent()
}

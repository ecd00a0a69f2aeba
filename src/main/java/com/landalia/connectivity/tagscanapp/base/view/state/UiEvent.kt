package com.landalia.connectivity.tagscanapp.base.view.state

/**
 * dummy interface to trigger specific events in ui
 */
interface UiEvent

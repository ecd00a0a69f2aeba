package com.landalia.connectivity.tagscanapp.base.view.state

/**
 * dummy interface of an intent
 */
interface UserIntent

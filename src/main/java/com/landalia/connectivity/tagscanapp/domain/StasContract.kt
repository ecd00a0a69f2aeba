/*
 * A read-only activation state flow plus a call that starts activating a tag.
 */
package com.landalia.connectivity.tagscanapp.domain

import kotlinx.coroutines.flow.StateFlow

interface StasContract {
    val stasState: StateFlow<Result>
    fun activate(tid: String)
}

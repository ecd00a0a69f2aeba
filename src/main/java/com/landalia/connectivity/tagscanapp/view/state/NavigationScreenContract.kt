/*
 * Contract for a navigation target: a destination id plus an optional argument Bundle.
 */
package com.landalia.connectivity.tagscanapp.view.state

import android.os.Bundle

interface NavigationScreenContract {

    val arguments: Bundle?

    val routeId: Int
}

/*
 * Marker user intent for the tag scan activity screen, carrying no data.
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent

class TagScanActivityScreenIntent : UserIntent

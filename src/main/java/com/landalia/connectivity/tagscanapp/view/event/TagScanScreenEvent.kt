/*
 * An empty class with no members, state or declared supertype.
 */
package com.landalia.connectivity.tagscanapp.view.event

class TagScanScreenEvent

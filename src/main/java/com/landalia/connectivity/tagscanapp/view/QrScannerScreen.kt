package com.landalia.connectivity.tagscanapp.view

/**
 * Scaling factor applied on the QR scanner screen.
 */
private const val MULTIPLY_FACTOR = 4

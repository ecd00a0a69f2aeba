package com.landalia.connectivity.corescan

/**
 * Range of accepted values, both bounds included.
 */
data class Range(val minValue: Int, val maxValue: Int)

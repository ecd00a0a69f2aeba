/*
 * Pairs the rejected value's text with a message explaining why encoding failed.
 */
package com.landalia.connectivity.encoding.model.resource

data class ResourceEncodingErrorDescription(val encodedInvalidValue: String, val encodingExceptionReason: String)

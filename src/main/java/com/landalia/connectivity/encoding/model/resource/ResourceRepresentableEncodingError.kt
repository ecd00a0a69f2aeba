/*
 * Marker type implemented by each resource model's error enum.
 */
package com.landalia.connectivity.encoding.model.resource

interface ResourceRepresentableEncodingError

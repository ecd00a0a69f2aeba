/*
 * Sealed base of success payloads, so its subclasses stay within this package and when checks over
 * them can be exhaustive.
 */
package com.landalia.connectivity.blescan.communication.model

import java.util.UUID

sealed class BleSuccessResponse(open val characteristicUUID: UUID?)

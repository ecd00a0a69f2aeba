/*
 * Reasons a send task fails; TIMEOUT is the only one.
 */
package com.landalia.connectivity.corescan.communication

internal enum class SendTaskError {
    TIMEOUT
}

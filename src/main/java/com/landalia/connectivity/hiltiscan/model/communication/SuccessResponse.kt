package com.landalia.connectivity.hiltiscan.model.communication

/**
 * An enum that represents a success response.
 */
enum class SuccessResponse {
    /**
     * The only value, so callers that need no payload can still return a typed result.
     */
    SUCCESS,
}

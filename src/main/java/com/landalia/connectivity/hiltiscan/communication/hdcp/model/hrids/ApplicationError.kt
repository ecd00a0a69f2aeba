package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

/** Application error message type. */
sealed class ApplicationError

/*
 * Sealed root of the errors that HridErrorFactory.create maps response error bytes to.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

sealed class HridError

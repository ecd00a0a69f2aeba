package com.landalia.connectivity.hiltiscan.communication.hdcp_device_channel.requests.hrid

/** Request code of HRID requests */
internal const val HRID_REQUEST_CODE: Byte = 0xBE.toByte()

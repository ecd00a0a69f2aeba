/*
 * Private constants for manage-capabilities requests: a two-byte data block size and command code
 * 0x01.
 */
@file:JvmName("ManageCapabilitiesHridRequestKt")

package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

private const val DATA_BLOCK_SIZE = 2
private const val MANAGE_CAPABILITIES_ADDRESS: Byte = 0x01

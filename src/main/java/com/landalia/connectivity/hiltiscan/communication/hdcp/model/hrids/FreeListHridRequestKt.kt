/*
 * Holds the command code 0x08 that FreeListHridRequest sends.
 */
@file:JvmName("FreeListHridRequestKt")

package com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids

internal const val FREE_HRID_LIST_ADDRESS: Byte = 0x08

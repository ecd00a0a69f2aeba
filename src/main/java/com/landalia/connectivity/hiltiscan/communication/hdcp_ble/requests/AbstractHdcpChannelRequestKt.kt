/*
 * Shared defaults and limits that the HDCP channel request classes check their constructor
 * arguments against, gathered under one JVM class name.
 */
@file:JvmName("AbstractHdcpChannelRequestKt")

package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

private const val LIST_ID_OUT_OF_RANGE_EXCEPTION_MESSAGE = "The list ID is out of the range 0..255"
private const val EMPTY_RESOURCE_LIST_EXCEPTION_MESSAGE = "The list of resources parameter is empty"
const val DEFAULT_ENTRY_INDEX_SIZE = 8

/**
 * Minimal size of the write buffer.
 */
const val MIN_WRITE_BUFFER_SIZE = 0x28 // 40 Bytes
const val DEFAULT_WRITE_BUFFER_SIZE = 0x0190 // 400 Bytes
const val DEFAULT_NUMBER_OF_ENTRIES = 1
const val DEFAULT_READ_HRIDS_BLOCKS_COUNT = 0

val LIST_ID_RANGE = 0..255
val READ_HRIDS_BLOCKS_COUNT_RANGE = 0..255

/**
 * Each index range ends one below its count range, so starting at index 0 permits the full count,
 * for example 1840 daily entries.
 */
val DAILY_ENTRY_INDEX_RANGE = 0..1839
val DAILY_ENTRIES_NUMBER_RANGE = 1..1840
val HOURLY_ENTRY_INDEX_RANGE = 0..719
val HOURLY_ENTRIES_NUMBER_RANGE = 1..720

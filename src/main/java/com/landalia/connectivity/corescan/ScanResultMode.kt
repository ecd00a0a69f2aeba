package com.landalia.connectivity.corescan

/**
 * How discovered devices are reported to callers.
 */
enum class ScanResultMode {

    /**
     * 1-by-1 found devices will be notified
     */
    SINGLE_RESULT,

    /**
     * Found devices will be notified after scan stop, updates list onDiscovered() during scan.
     */
    GROUP_RESULT
}

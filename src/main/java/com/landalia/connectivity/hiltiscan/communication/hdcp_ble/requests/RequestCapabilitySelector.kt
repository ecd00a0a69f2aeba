package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests

/**
 * Capability selectors. Each subtype fixes a selector id from 0x01 to 0x08, and the ids are
 * distinct.
 */
sealed class RequestCapabilitySelector {

    abstract val id: Int

    /**
     * Reading this value indicates the supported HDCP version.
     */
    object Version : RequestCapabilitySelector() {

        /**
         * Ids are getters returning constants, so every access yields the same value.
         */
        override val id: Int
            get() = 0x01
    }

    /**
     * Reading this value indicates the supported features.
     */
    object Features : RequestCapabilitySelector() {

        override val id: Int
            get() = 0x02
    }

    /**
     * Reading this value indicates the maximum number of slots provided by the resource.
     */
    object MaxNumberOfLists : RequestCapabilitySelector() {

        override val id: Int
            get() = 0x03
    }

    /**
     * Reading this value indicates the maximum supported number of HRIDs in one list.
     */
    object NumberOfHrids : RequestCapabilitySelector() {

        override val id: Int
            get() = 0x04
    }

    /**
     * Reading this value indicates the maximum supported list size in the write direction
     * Writing this value indicates the maximum supported list size in the write direction by the master (connected Device)
     */
    object MaxWriteBufferSize : RequestCapabilitySelector() {

        override val id: Int
            get() = 0x05
    }

    /**
     * Reading this value indicates the maximum supported list size in the read direction.
     * Writing this value indicates the maximum supported list size in the read direction by the master (connected Device)
     */
    object MaxReadBufferSize : RequestCapabilitySelector() {

        override val id: Int
            get() = 0x06
    }

    /**
     * Reading this value indicates which data formats are supported by the resource during a list read or write.
     */
    object DataExchangeCapabilities : RequestCapabilitySelector() {

        override val id: Int
            get() = 0x07
    }

    /**
     * Reading this value indicates the maximum block size which is supported by the resource.
     * Writing this value indicates the maximum block size which is supported by the master (connected Device).
     */
    data class MaxBlockSizeOfMaster(val maxReceiveBufferSize: Int) : RequestCapabilitySelector() {

        /**
         * Fails at construction with IllegalArgumentException when the size is negative or above
         * 65535, so a selector that exists always holds a value that fits in 16 bits.
         */
        init {
            require(maxReceiveBufferSize in MASTER_MAX_BLOCK_SIZE_RANGE) { "The maxReceiveBufferSize is out of the range 0..65535" }
        }

        override val id: Int
            get() = 0x08
    }
}

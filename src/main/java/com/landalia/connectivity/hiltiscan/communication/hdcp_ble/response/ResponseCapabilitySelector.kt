package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response

/**
 * Each subclass carries one decoded capability value from a device response; a sealed hierarchy
 * lets a when expression over it be exhaustive, so adding a case forces every such consumer to
 * handle it. MaxBlockSizeOfMaster is an object and carries no value.
 */
sealed class ResponseCapabilitySelector {
  /**
   * The version is kept as the String it was decoded into, not parsed into numbers.
   */
  data class Version(val value: String) : ResponseCapabilitySelector()

  /**
   * All capability features the device supports.
   */
  data class Features(val capabilityFeatures: List<CapabilityFeatures>) : ResponseCapabilitySelector()

  /**
   * Max number of lists the device can handle.
   */
  data class MaxNumberOfLists(val value: Int) : ResponseCapabilitySelector()

  /**
   * Number of HRIDs handled by the device.
   */
  data class NumberOfHrids(val value: Int) : ResponseCapabilitySelector()

  /**
   * Max write buffer size.
   */
  data class MaxWriteBufferSize(val value: Int) : ResponseCapabilitySelector()

  /**
   * Max read buffer size.
   */
  data class MaxReadBufferSize(val value: Int) : ResponseCapabilitySelector()

  /**
   * Set of supported data exchange types.
   */
  data class DataExchangeCapabilities(val exchangeTypes: Set<DataExchangeTypes>) : ResponseCapabilitySelector()

  /**
   * Max block size of the master.
   */
  object MaxBlockSizeOfMaster : ResponseCapabilitySelector()
}

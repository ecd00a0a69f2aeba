/*
 * Turns the HDCP response to a manage-capabilities request into a typed success or error result.
 * parse first takes the component selector from the request that started the exchange, then
 * branches on the kind of response. Error responses go through HridErrorFactory, and a plain
 * success becomes MaxBlockSizeOfMaster. Block-list responses are decoded according to the
 * selector's case. An IllegalArgumentException raised while decoding becomes a BadData error, and
 * unknown response kinds throw.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.parsers

import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.encoding.util.bytes.TextConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpBlockListResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpBlockListSuccessResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpResponseParserContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpSuccessResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.BadData
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.HridErrorFactory
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.ManageCapabilitiesRequestContract
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.RequestCapabilitySelector
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.CapabilityFeatures
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.DataExchangeTypes
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ManageCapabilitiesErrorResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ManageCapabilitiesResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ManageCapabilitiesSuccessResponse
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.response.ResponseCapabilitySelector

class ManageCapabilitiesResponseParser : HdcpResponseParserContract<ManageCapabilitiesResponse> {

  override fun parse(response: HdcpResponseContract): ManageCapabilitiesResponse {
    // The cast runs before any branch, so a response to any other request type throws
    // ClassCastException here, even an error response.
    val componentSelector =
      (response.hdcpRequest as ManageCapabilitiesRequestContract).componentSelector
    return when (response) {
      is HdcpErrorResponse -> {
        ManageCapabilitiesErrorResponse(HridErrorFactory.create(response))
      }
      is HdcpSuccessResponse -> {
        // A success without a data block maps to MaxBlockSizeOfMaster, whatever the selector was.
        ManageCapabilitiesSuccessResponse(
          ResponseCapabilitySelector.MaxBlockSizeOfMaster
        )
      }
      is HdcpBlockListSuccessResponse -> {
        // Only IllegalArgumentException is turned into BadData; in the shown code,
        // parseExchangeFormats raises it when the length is wrong. Other exceptions propagate out
        // of parse, such as indexing into an empty block.
        try {
          ManageCapabilitiesSuccessResponse(
            parseCapabilityData(
              (response as HdcpBlockListResponseContract).dataBlock.data,
              componentSelector
            )
          )
        } catch (e: java.lang.IllegalArgumentException) {
          ManageCapabilitiesErrorResponse(BadData)
        }
      }
      else -> throw RuntimeException("Unsupported response type.")
    }
  }

  private fun parseCapabilityData(
    dataBlock: ByteArray,
    selector: RequestCapabilitySelector
  ): ResponseCapabilitySelector {
    // This when has no else branch, so a new RequestCapabilitySelector subtype will not compile
    // until it gets a branch here.
    return when (selector) {
      is RequestCapabilitySelector.Version -> {
        parseVersion(dataBlock)
      }
      is RequestCapabilitySelector.Features -> {
        // Only the first byte is read. It is sign-extended to Int, but parseFeatures tests only
        // bits 0 and 1, so the sign has no effect.
        val features = dataBlock[0].toInt()
        parseFeatures(features)
      }
      is RequestCapabilitySelector.MaxNumberOfLists -> {
        ResponseCapabilitySelector.MaxNumberOfLists(parseInt(dataBlock))
      }
      is RequestCapabilitySelector.NumberOfHrids -> {
        ResponseCapabilitySelector.NumberOfHrids(parseInt(dataBlock))
      }
      is RequestCapabilitySelector.MaxWriteBufferSize -> {
        ResponseCapabilitySelector.MaxWriteBufferSize(parseInt(dataBlock))
      }
      is RequestCapabilitySelector.MaxReadBufferSize -> {
        ResponseCapabilitySelector.MaxReadBufferSize(parseInt(dataBlock))
      }
      is RequestCapabilitySelector.DataExchangeCapabilities -> {
        ResponseCapabilitySelector.DataExchangeCapabilities(parseExchangeFormats(dataBlock))
      }
      is RequestCapabilitySelector.MaxBlockSizeOfMaster -> {
        // No bytes are read for this selector.
        ResponseCapabilitySelector.MaxBlockSizeOfMaster
      }
    }
  }

  private fun parseVersion(dataBlock: ByteArray): ResponseCapabilitySelector.Version {
    // The bytes are reversed, so the last byte is printed first. After trimming, each space in the
    // hex text becomes a dot, so a space-separated "01 02 03" turns into "01.02.03".
    val reversed = dataBlock.reversedArray()
    val hexDigits = TextConverter.toHexDigits(reversed)
    val version = hexDigits.trim().replace(" ", ".")
    return ResponseCapabilitySelector.Version(version)
  }

  private fun parseFeatures(controlByte: Int): ResponseCapabilitySelector.Features {
    val list = mutableListOf<CapabilityFeatures>()
    // Bit 0 sets COMMAND_5_SUPPORTED and bit 1 sets COMMAND_4_7_SUPPORTED, and higher bits are
    // ignored. For example, 0x03 yields both features and 0x02 only the second.
    if (controlByte.and(0x01) == 0x01) {
      list.add(CapabilityFeatures.COMMAND_5_SUPPORTED)
    }
    if (controlByte.shr(1).and(0x01) == 0x01) {
      list.add(CapabilityFeatures.COMMAND_4_7_SUPPORTED)
    }
    return ResponseCapabilitySelector.Features(list)
  }

  private fun parseInt(dataBlock: ByteArray): Int {
    // All four integer selectors share this call, so changing the flag or the converter changes
    // how every one of them is decoded.
    return NumericConverter.toInt(dataBlock, false)
  }

  companion object {

    fun parseExchangeFormats(dataBlock: ByteArray): Set<DataExchangeTypes> {
      // Exactly two bytes are required, and any other length throws IllegalArgumentException,
      // which parse reports as BadData.
      if (dataBlock.size != 2) {
        throw java.lang.IllegalArgumentException("Data exchange formats values shall be parsed from 2 bytes.")
      }
      val set = HashSet<DataExchangeTypes>()
      // In byte 0, bit 0 means BINARY and bit 1 means JSON; in byte 1, bit 0 means JSON_ECC256. So
      // [0x03, 0x01] gives all three types and [0x00, 0x00] gives an empty set.
      val byte1 = dataBlock[0].toInt()
      if (byte1.and(0x01) == 0x01) {
        set.add(DataExchangeTypes.BINARY)
      }
      if (byte1.shr(1).and(0x01) == 0x01) {
        set.add(DataExchangeTypes.JSON)
      }
      val byte2 = dataBlock[1].toInt()
      if (byte2.and(0x01) == 0x01) {
        set.add(DataExchangeTypes.JSON_ECC256)
      }
      return set
    }
  }
}

/*
 * Wraps one fixed BLE subscribe request on the HDC service's read characteristic, passing true as
 * its third argument.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model

import com.landalia.connectivity.blescan.communication.model.BleSubcribeRequest

internal class HdcpBleSubscribeRequest {

  val bleRequest: BleSubcribeRequest = BleSubcribeRequest(
      HDC_GATT_SERVICE_UUID,
      HDC_CHARACTERISTIC_READ_UUID,
      true
    )
}

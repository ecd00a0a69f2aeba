/*
 * Adapts an HDCP request for BLE: on construction it turns the request's telegram into bytes and
 * wraps them in a write to the HDC write characteristic. The bytes are taken once, so later
 * changes to the telegram do not reach bleRequest.
 */
package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.model

import com.landalia.connectivity.blescan.communication.model.BleWriteRequest
import com.landalia.connectivity.corescan.communication.RequestContract
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.HdcpRequestContract

class HdcpBleWriteRequest(val hdcpRequest: HdcpRequestContract): RequestContract {

  val bleRequest: BleWriteRequest = BleWriteRequest(
      HDC_GATT_SERVICE_UUID,
      HDC_CHARACTERISTIC_WRITE_UUID,
      hdcpRequest.hdcpTelegram.asBytes()
    )
}

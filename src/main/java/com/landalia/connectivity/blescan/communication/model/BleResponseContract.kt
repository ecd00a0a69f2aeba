/*
 * Binds the generic response contract to BLE success payloads and error codes, both of them
 * nullable.
 */
package com.landalia.connectivity.blescan.communication.model

import com.landalia.connectivity.corescan.communication.ResponseContract

interface BleResponseContract : ResponseContract<BleSuccessResponse?, BleResponseError?>

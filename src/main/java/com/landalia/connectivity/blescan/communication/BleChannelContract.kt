/*
 * Specializes ChannelContract for BLE: requests and responses are bounded to the BLE contracts,
 * and every channel error is a BleChannelError.
 */
package com.landalia.connectivity.blescan.communication

import com.landalia.connectivity.blescan.communication.model.BleRequestContract
import com.landalia.connectivity.blescan.communication.model.BleResponseContract
import com.landalia.connectivity.corescan.communication.ChannelContract

interface BleChannelContract<BleRequestT: BleRequestContract, BleResponseT: BleResponseContract>:
    ChannelContract<BleRequestT, BleResponseT, BleChannelError>

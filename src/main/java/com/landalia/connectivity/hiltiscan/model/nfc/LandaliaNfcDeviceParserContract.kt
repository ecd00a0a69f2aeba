package com.landalia.connectivity.hiltiscan.model.nfc

import com.landalia.connectivity.nfcscan.model.NfcDeviceParserContract

/**
 * Marker contract narrowing parsers to Landalia device types; it adds no members.
 */
internal interface LandaliaNfcDeviceParserContract<DeviceT: LandaliaNfcDevice> : NfcDeviceParserContract<DeviceT> {

}

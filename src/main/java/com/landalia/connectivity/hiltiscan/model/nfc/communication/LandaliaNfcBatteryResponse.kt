package com.landalia.connectivity.hiltiscan.model.nfc.communication

import com.landalia.connectivity.corescan.communication.ResponseContract
import com.landalia.connectivity.hiltiscan.model.communication.SuccessResponse

/** Defines a Landalia response. */
class LandaliaNfcBatteryResponse(
    override val error: LandaliaNfcBatteryError? = null,
    override val response: SuccessResponse? = null
) : ResponseContract<SuccessResponse?, LandaliaNfcBatteryError?>

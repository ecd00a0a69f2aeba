package com.landalia.connectivity.nfcscan

import android.nfc.NdefMessage
import com.landalia.connectivity.core.utils.extensions.toHexString
import com.landalia.connectivity.corescan.ScannerConfigurationContract.Companion.INFINITE_SCAN_DURATION
import java.util.Locale

object NfcScanLogInfo {

    private const val NFC_SCANNER_SETTINGS_PATTERN = "scanDuration_sec: %1\$s"

    internal const val TAG = "NfcScan"

    private const val NFC_PERIPHERAL_PATTERN = "id:%1\$s\ntechList:%2\$s\nrecords:%3\$s \n"

    private const val NFC_RECORD_PATTERN = "mimeType:%1\$s\n tnf:%2\$s\n uri:%3\$s\n type:%4\$s\n payload:%5\$s\n"

    /**
     * Formats with the default locale, so the duration's digits follow the device locale.
     */
    internal fun getNfcScanSettingsLogMsg(configuration: NfcScannerConfiguration): String {
        return String.format(
            Locale.getDefault(),
            NFC_SCANNER_SETTINGS_PATTERN,
            getScanDuration(configuration.durationInSeconds),
        )
    }

    /**
     * Method transform the NFC cached message to a string representing the payload data
     *
     * @param ndefCachedMessage the message with the Payload
     * @return the String representing the payload of the NfcMessage
     */
    internal fun getNfcPayloadString(ndefCachedMessage: NdefMessage): String {
        // Records are concatenated with no separator, so the boundary between payloads is lost; a
        // record with a null payload contributes "[]" so its presence still shows.
        return ndefCachedMessage.records.fold("") { payloadString, ndefRecord ->
            payloadString + (ndefRecord.payload?.toHexString() ?: "[]")
        }
    }

    internal fun getAppSpecMsg(peripheralId: ByteArray, batteryLevel: Int): String {
        return "id: ${peripheralId.toHexString()}, battery:" +
                " $batteryLevel"
    }

    /**
     * Method transform data contained in parameters to string
     *
     * @param ndefCachedMessage the message with the Payload
     * @param id                the message peripheral id
     * @param techList          the message technology list
     * @return the string representing the NFC peripheral data
     */
    internal fun getNfcPeripheralString(
        ndefCachedMessage: NdefMessage,
        id: ByteArray,
        techList: Array<String>
    ): String {

        // Each record is formatted with the same pattern and appended in record order; null type
        // or payload bytes print as "[]" rather than failing.
        val records = ndefCachedMessage.records.fold("") { recordsString, ndefRecord ->
            recordsString + String.format(
                NFC_RECORD_PATTERN,
                ndefRecord.toMimeType(),
                ndefRecord.tnf,
                ndefRecord.toUri(),
                ndefRecord.type?.toHexString() ?: "[]",
                ndefRecord.payload?.toHexString() ?: "[]"
            )
        }

        return String.format(
            NFC_PERIPHERAL_PATTERN,
            id.toHexString(),
            getTechListAsString(techList),
            records
        )
    }

    private fun getTechListAsString(techList: Array<String>): String {
        val builder = StringBuilder("Tech [")
        val iterator = 0 until techList.size
        for (i in iterator) {
            builder.append(techList[i])
            // A separator is added after every element except the last, so ["A","B"] gives "Tech
            // [A, B]". An empty list gives "Tech []", since the range is empty and the loop never
            // runs.
            if (i < iterator.last) {
                builder.append(", ")
            }
        }
        return builder.append("]").toString()
    }

    /**
     * Any other value, including zero or a negative other than INFINITE_SCAN_DURATION, is printed as a plain number.
     */
    private fun getScanDuration(scanDurationInSeconds: Int): String {
        if (scanDurationInSeconds == INFINITE_SCAN_DURATION) {
            return "INFINITE"
        }
        return scanDurationInSeconds.toString()
    }
}

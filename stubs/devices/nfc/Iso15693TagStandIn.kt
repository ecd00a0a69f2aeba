// STAND-IN, for tests only: an ISO 15693 (NFC-V) tag for the NFC reader of Robolectric, which has
// no tag of its own. It is not a real tag nor a copy of one: it works out each answer from the frame
// it receives, for the commands that hiltiscan's NFC battery sends (write and read of a dynamic
// register, which switches the tag's message buffer on and off, and the message write that
// carries the key). Tests reach it through a real android.nfc.Tag / NfcV, whose tag service it is.
package stubs.nfc

import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.Tag
import android.nfc.TransceiveResult
import android.nfc.tech.Ndef
import android.nfc.tech.NfcV
import android.os.Bundle
import android.os.IBinder

/**
 * An ISO 15693 tag answering frames laid out as [flags, command, IC manufacturer code, parameters].
 * Answers: [0x00] or [0x00, data] on success, [0x01, error code] on failure. With [ndefMessage] the
 * tag also offers NDEF, with that message cached; [ndef] alone offers NDEF with no message, as a
 * blank tag does. Setting [present] to false takes it out of the
 * field: transceive then fails as for a lost tag. Setting [signals] to false makes a tag that
 * acknowledges switching its message buffer on but never has it on (too little field energy): the
 * register never shows the buffer on and messages are refused.
 */
class Iso15693TagStandIn(val uid: ByteArray, ndefMessage: NdefMessage? = null, ndef: Boolean = ndefMessage != null) {

    companion object {
        const val IC_MANUFACTURER_CODE = 0x02
        const val CMD_WRITE_MESSAGE = 0xAA
        const val CMD_READ_DYNAMIC_REGISTER = 0xAD
        const val CMD_WRITE_DYNAMIC_REGISTER = 0xAE

        /** Dynamic register of the message buffer: bit 0 switches it on, bit 2 tells a message waits. */
        const val MESSAGE_BUFFER_REGISTER = 0x0D
        private const val BUFFER_ON = 0x01
        private const val MESSAGE_WAITING = 0x04

        const val ERROR_NOT_SUPPORTED = 0x01
        const val ERROR_NOT_RECOGNIZED = 0x02
        const val ERROR_UNKNOWN = 0x0F

        private const val TECH_NFC_V = 5 // TagTechnology.NFC_V
        private const val TECH_NDEF = 6 // TagTechnology.NDEF
        private const val SUCCESS = 0 // ErrorCodes.SUCCESS
        private const val ERROR_IO = -1 // ErrorCodes.ERROR_IO
    }

    @Volatile
    var present: Boolean = true

    @Volatile
    var signals: Boolean = true

    /** Every frame received, in order. */
    val frames: MutableList<ByteArray> = mutableListOf()

    /** Every message the buffer took, in order (the buffer itself empties when switched off). */
    val messages: MutableList<ByteArray> = mutableListOf()

    private val registers = mutableMapOf<Int, Int>()
    private var buffer: ByteArray? = null

    /** Works out the answer to one frame. */
    fun answer(frame: ByteArray): ByteArray {
        frames.add(frame)
        if (frame.size < 3) return error(ERROR_NOT_RECOGNIZED)
        if (frame[2].u != IC_MANUFACTURER_CODE) return error(ERROR_NOT_SUPPORTED)
        return when (frame[1].u) {
            CMD_WRITE_DYNAMIC_REGISTER -> {
                if (frame.size != 5) return error(ERROR_NOT_RECOGNIZED)
                writeRegister(frame[3].u, frame[4].u)
                byteArrayOf(0x00)
            }
            CMD_READ_DYNAMIC_REGISTER -> {
                if (frame.size != 4) return error(ERROR_NOT_RECOGNIZED)
                byteArrayOf(0x00, readRegister(frame[3].u).toByte())
            }
            CMD_WRITE_MESSAGE -> {
                // The length byte holds the message's byte count minus one.
                if (frame.size < 5 || frame.size - 4 != frame[3].u + 1) return error(ERROR_NOT_RECOGNIZED)
                if (readRegister(MESSAGE_BUFFER_REGISTER) and BUFFER_ON == 0) return error(ERROR_UNKNOWN)
                buffer = frame.copyOfRange(4, frame.size).also { messages.add(it) }
                byteArrayOf(0x00)
            }
            else -> error(ERROR_NOT_SUPPORTED)
        }
    }

    private fun writeRegister(address: Int, value: Int) {
        if (address == MESSAGE_BUFFER_REGISTER) {
            // Only the on/off bit is writable; switching off empties the buffer.
            if (value and BUFFER_ON == 0) buffer = null
            // With signals false the write is still acknowledged, but the register keeps 0, so
            // message writes fail with ERROR_UNKNOWN.
            registers[address] = if (signals) value and BUFFER_ON else 0
        } else {
            registers[address] = value
        }
    }

    private fun readRegister(address: Int): Int {
        val value = registers[address] ?: 0
        return if (address == MESSAGE_BUFFER_REGISTER && buffer != null) value or MESSAGE_WAITING else value
    }

    private fun error(code: Int) = byteArrayOf(0x01, code.toByte())

    private val Byte.u: Int get() = toInt() and 0xFF

    private val service = object : INfcTag {
        override fun asBinder(): IBinder? = null
        override fun connect(handle: Int, tech: Int): Int = if (present) SUCCESS else ERROR_IO // not reached under Robolectric
        override fun reconnect(handle: Int): Int = if (present) SUCCESS else ERROR_IO
        override fun getTechList(handle: Int): IntArray = techs
        override fun isNdef(handle: Int): Boolean = ndef
        override fun isPresent(handle: Int): Boolean = present
        override fun transceive(handle: Int, data: ByteArray, raw: Boolean): TransceiveResult =
            if (present) TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer(data))
            else TransceiveResult(TransceiveResult.RESULT_TAGLOST, null)
        override fun ndefRead(handle: Int): NdefMessage? = ndefMessage
        // Writing, formatting and making read-only always fail here, so this tag is read-only
        // through Ndef.
        override fun ndefWrite(handle: Int, msg: NdefMessage?): Int = ERROR_IO
        override fun ndefMakeReadOnly(handle: Int): Int = ERROR_IO
        override fun ndefIsWritable(handle: Int): Boolean = false
        override fun formatNdef(handle: Int, key: ByteArray?): Int = ERROR_IO
        override fun rediscover(handle: Int): Tag = tag
        override fun setTimeout(technology: Int, timeout: Int): Int = SUCCESS
        override fun getTimeout(technology: Int): Int = 0
        override fun resetTimeouts() {}
        override fun canMakeReadOnly(ndefType: Int): Boolean = false
        override fun getMaxTransceiveLength(technology: Int): Int = 253
        override fun getExtendedLengthApdusSupported(): Boolean = false
        override fun isTagUpToDate(cookie: Long): Boolean = true
    }

    private val techs: IntArray =
        if (ndef) intArrayOf(TECH_NFC_V, TECH_NDEF) else intArrayOf(TECH_NFC_V)

    /** The tag as the reader delivers it; its tag service is this stand-in. */
    val tag: Tag = Tag(
        uid,
        techs,
        listOfNotNull(
            Bundle().apply {
                putByte(NfcV.EXTRA_RESP_FLAGS, 0)
                putByte(NfcV.EXTRA_DSFID, 0)
            },
            if (!ndef) null else {
                Bundle().apply {
                    putParcelable(Ndef.EXTRA_NDEF_MSG, ndefMessage)
                    putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256)
                    putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY)
                    putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_ICODE_SLI)
                }
            }
        ).toTypedArray(),
        1,
        1L,
        service
    ).apply {
        // Robolectric's BasicTagTechnology shadow connects without asking the tag service, while
        // transceive still checks the tag's connected technology: the tag is marked connected to
        // NfcV from the start.
        setConnectedTechnology(TECH_NFC_V)
    }

    /** The tag's NfcV technology, for NfcIso15693Channel's NfcV constructor. */
    val nfcV: NfcV get() = NfcV.get(tag)
}

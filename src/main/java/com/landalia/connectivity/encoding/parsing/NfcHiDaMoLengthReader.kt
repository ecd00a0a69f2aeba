/*
 * Reads the length fields of a resource laid out as hrid bytes, one length info byte, then zero to
 * three standalone length bytes. The definition and the info byte select a LengthDataBlockType,
 * which fixes both how the length is read and how many length bytes follow the info byte. Both
 * public readers derive that type again from the same bytes, so for the same input they agree.
 */
package com.landalia.connectivity.encoding.parsing

import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import java.math.BigInteger

object NfcHiDaMoLengthReader {

    /**
     * Bit 5 (starting with 0 from LSB) of the length info byte specifies if the length is specified in bits 0 to 4 or in a separated length block.
     */
    private const val LENGTH_BLOCK_INFO_BIT = 5

    fun getHridLengthOffset(dataBlock: ByteArray, definition: AbstractHiDaMoDefinition, hridSizeInBytes: Int): Int {
        // Counts the info byte plus any standalone length bytes; e.g. info byte 0x22 (bit 5 set,
        // low bits 2) gives STANDALONE_DOUBLE_BYTE and an offset of 3.
        return getLengthDataBlockType(definition, getLengthInfoByte(dataBlock, hridSizeInBytes)).additionalLengthBlockSize + 1
    }

    fun getResourceBlockLength(dataBlock: ByteArray, definition: AbstractHiDaMoDefinition, hridSizeInBytes: Int): Int {
        return getResourceLengthValue(getLengthDataBlockType(definition, getLengthInfoByte(dataBlock, hridSizeInBytes)), dataBlock, hridSizeInBytes)
    }

    private fun getResourceLengthValue(lengthDataBlockType: LengthDataBlockType, dataBlock: ByteArray, hridSizeInBytes: Int) =
        when (lengthDataBlockType) {
            // When bit 5 is clear, the low five bits are the length itself, so it ranges from 0 to
            // 31; e.g. 0x0C gives 12.
            LengthDataBlockType.ENCODED_IN_LENGTH -> {
                val lengthByte = getLengthInfoByte(dataBlock, hridSizeInBytes)
                HiDaMoStandardBinaryEncoding.bitExtracted(number = lengthByte.toInt(), count = 5, fromIndex = 1)
            }
            LengthDataBlockType.VARIABLE -> VariableSizeLengthReader.readSize(hridSizeInBytes, dataBlock)
            else -> readLength(dataBlock, hridSizeInBytes + 1, lengthDataBlockType)
    }

    /**
     * Throws IndexOutOfBoundsException when the block ends at or before this index; the parsing
     * loops in HiDaMoStandardBinaryEncoding catch it.
     */
    internal fun getLengthInfoByte(dataBlock: ByteArray, hridSizeInBytes: Int): Byte = dataBlock[hridSizeInBytes]

    private fun getLengthDataBlockType(definition: AbstractHiDaMoDefinition, lengthInfoByte: Byte): LengthDataBlockType {
        // Variable-length dictionary resources are checked first, so bit 5 of their info byte is
        // never consulted.
        return if (definition is ResourceDefinition &&
            HiDaMoResourceSizeByDictionary.isResourceWithVariableLength(definition)) LengthDataBlockType.VARIABLE
        else if (lengthInfoByte.isBitSet(LENGTH_BLOCK_INFO_BIT)) {
            getStandaloneLengthDataBlockType(lengthInfoByte)
        } else {
            LengthDataBlockType.ENCODED_IN_LENGTH
        }
    }

    private fun getStandaloneLengthDataBlockType(lengthInfoByte: Byte): LengthDataBlockType {
        // Only 1 to 3 length bytes are accepted. For example, 0x24 gives 4 and throws, which ends
        // the hrid-reading parse loop with the resources read so far.
        val bitsForLength = HiDaMoStandardBinaryEncoding.bitExtracted(number = lengthInfoByte.toInt(), count = 5, fromIndex = 1)
        return when (bitsForLength) {
            1 -> LengthDataBlockType.STANDALONE_SINGLE_BYTE
            2 -> LengthDataBlockType.STANDALONE_DOUBLE_BYTE
            3 -> LengthDataBlockType.STANDALONE_THREE_BYTE
            else -> throw IllegalStateException("Can not identify length data block type with $bitsForLength bytes")
        }
    }

    /**
     * Reads a little-endian length value from bytes starting at fromIndex (e.g. [0x01, 0x01] => 0x0101 = 257)
     */
    private fun readLength(bytes: ByteArray, fromIndex: Int, lengthType: LengthDataBlockType): Int {
        // Reversed for little-endian; signum 1 reads the bytes unsigned, so [0xFF] gives 255.
        return BigInteger(1, bytes.copyOfRange(fromIndex, fromIndex + lengthType.additionalLengthBlockSize).reversedArray()).toInt()
    }

    private fun Byte.isBitSet(bit: Int): Boolean = (toInt() and (1 shl bit)) != 0

    /**
     * ENCODED_IN_LENGTH and VARIABLE count no standalone length bytes.
     */
    private enum class LengthDataBlockType(val additionalLengthBlockSize: Int) {
        ENCODED_IN_LENGTH(0),
        STANDALONE_SINGLE_BYTE(1),
        STANDALONE_DOUBLE_BYTE(2),
        STANDALONE_THREE_BYTE(3),
        VARIABLE(0)
    }
}

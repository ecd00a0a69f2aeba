/*
 * Turns a byte block of encoded resources into a list of parsed resources, read one after another.
 * Each resource's hrid comes either from the head of its own bytes or from a caller-supplied hrid
 * list. The hrid is looked up in HridRepo, and the resource length and length offset come from
 * BleHiDaMoLengthReader (dictionary lengths) or NfcHiDaMoLengthReader (encoded lengths). The
 * definition and the array bit then choose the parser. Each step gives the parser a copy of the
 * block from the current offset and advances by the size the parser reports; a null result, a zero
 * size or a caught exception ends parsing with the resources read so far.
 */
package com.landalia.connectivity.encoding.parsing

import com.landalia.connectivity.encoding.model.resource.ResourceRepresentable
import com.landalia.connectivity.encoding.model.resource.ResourceRepresentableEncodingError
import com.landalia.connectivity.encoding.model.resource.definition.AbstractHiDaMoDefinition
import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.model.resource.definition.ParentDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ParentType
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceType
import com.landalia.connectivity.encoding.model.resource.definition.ResourceTypeDefinition
import com.landalia.connectivity.encoding.model.resource.definition.Unit
import com.landalia.connectivity.encoding.model.resource.definition.ValueType
import com.landalia.connectivity.encoding.parsing.parser.GroupArrayParser
import com.landalia.connectivity.encoding.parsing.parser.GroupResourceParser
import com.landalia.connectivity.encoding.parsing.parser.HiDaMoResourceListParsingResult
import com.landalia.connectivity.encoding.parsing.parser.HiDaMoResourceParser
import com.landalia.connectivity.encoding.parsing.parser.HiDaMoResourceParsingResult
import com.landalia.connectivity.encoding.parsing.parser.ResourceArrayParser
import com.landalia.connectivity.encoding.parsing.parser.ResourceParser
import com.landalia.connectivity.encoding.parsing.parser.UnknownParser
import com.landalia.connectivity.encoding.parsing.storage.HridRepo
import java.math.BigInteger

object HiDaMoStandardBinaryEncoding {

    /**
     * DICTIONARY_LENGTH_INFO sends length reads to BleHiDaMoLengthReader and ENCODED_LENGTH_INFO
     * to NfcHiDaMoLengthReader; the mode also decides when hrid 0 ends parsing.
     */
    enum class ParsingType {
        DICTIONARY_LENGTH_INFO, ENCODED_LENGTH_INFO
    }

    /**
     * The getter builds a new parser object on every access, so each resource is read by a fresh
     * parser instance.
     */
    private enum class ResourceParserType {
        RESOURCE, GROUP, RESOURCE_ARRAY, GROUP_ARRAY, UNKNOWN;

        val parser: HiDaMoResourceParser
            get() =
                when (this) {
                    RESOURCE -> ResourceParser()
                    GROUP -> GroupResourceParser()
                    RESOURCE_ARRAY -> ResourceArrayParser()
                    GROUP_ARRAY -> GroupArrayParser()
                    UNKNOWN -> UnknownParser()
                }
    }

    /**
     * Parses a data block where each resource starts with its hrid. The resource lengths are taken either from the
     * dictionary or from the encoded length info.
     */
    fun parseDataBlock(
        dataBlock: ByteArray,
        hridSizeInBytes: Int = 1,
        useLengthInfoFromDictionary: Boolean = true
    ): List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>> {
        // In both modes, hridSizeInBytes bytes are read as the hrid at the start of every
        // resource.
        val parsingType =
            if (useLengthInfoFromDictionary) ParsingType.DICTIONARY_LENGTH_INFO else ParsingType.ENCODED_LENGTH_INFO
        return parseDataBlock(dataBlock, hridSizeInBytes, parsingType)
    }

    /**
     * Parses multiple data block arrays
     */
    fun parseDataBlocks(hridsList: List<Int>, dataBlock: ByteArray): List<List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>> {
        // Each pass parses the whole hrid list from where the previous pass stopped, so a block of
        // repeated records yields one list per record. A pass that aborts is still added with its
        // partial list.
        val parsedResultList = mutableListOf<List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>>()
        var nextStartOffset = 0
        while (nextStartOffset < dataBlock.count()) {
            val startOffset = nextStartOffset
            val hridListParsingResult = parseDataBlock(hridsList, dataBlock, nextStartOffset)
            parsedResultList.add(hridListParsingResult.parsedList)
            // An empty hrid list leaves the offset unchanged, so the check below yields a single
            // empty list instead of looping forever.
            nextStartOffset = hridListParsingResult.offset
            if (hridListParsingResult.parsingAborted || nextStartOffset <= startOffset) {
                // Stop when parsing was aborted or no data was consumed
                break
            }
        }
        return parsedResultList
    }

    /**
     * Parses the resources of the given hrids, lengths taken from the dictionary.
     */
    fun parseDataBlock(
        hridsList: List<Int>,
        dataBlock: ByteArray,
    ): List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>> {
        // Starts at offset 0 and drops the end offset and the abort flag, so callers only see the
        // resources that were read.
        val hridListParsingResult = parseDataBlock(hridsList, dataBlock, 0)
        return hridListParsingResult.parsedList
    }

    /**
     * Parses the resources of the given hrids starting at the given offset. The result holds the offset reached
     * and whether parsing was aborted.
     */
    private fun parseDataBlock(
        hridsList: List<Int>,
        dataBlock: ByteArray,
        offset: Int
    ): HiDaMoResourceListParsingResult {
        val parsedResultList = mutableListOf<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>()
        var localOffset = offset
        try {
            hridsList.forEach {
                // Once the block is used up, the remaining hrids are skipped without aborting, so
                // the result can hold fewer resources than there are hrids.
                if (localOffset < dataBlock.count()) {
                    // The hrid is not in the data here, so the hrid size passed is 0, lengths
                    // always come from the dictionary, and the parser sees the bytes from
                    // localOffset on.
                    val parsedResource =
                        getParsedResultForHrid(it, ParsingType.DICTIONARY_LENGTH_INFO, 0, dataBlock.copyOfRange(localOffset, dataBlock.count()))
                    if (parsedResource != null) {
                        parsedResultList.add(parsedResource.data as ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>)
                        localOffset += parsedResource.resourceSize
                    } else {
                        // A null result (hrid 0) aborts with the offset reached so far, which also
                        // stops parseDataBlocks.
                        return HiDaMoResourceListParsingResult(parsedResultList, localOffset, true)
                    }
                }
            }
        } catch (_: IndexOutOfBoundsException) {
            // Suspected incorrect resource length -> result will be incomplete
            return HiDaMoResourceListParsingResult(parsedResultList, localOffset, true)
        }
        return HiDaMoResourceListParsingResult(parsedResultList, localOffset, false)
    }

    /**
     * Parses the resources one after another, reading each hrid from the data block, until the data block is consumed.
     */
    private fun parseDataBlock(
        dataBlock: ByteArray,
        hridSizeInBytes: Int,
        parsingType: ParsingType
    ): List<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>> {
        val parsedResultList = mutableListOf<ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>>()
        var offset = 0
        try {
            while (offset < dataBlock.count()) {
                // The hrid is read from the first hridSizeInBytes bytes of the remaining block,
                // and that same block, hrid included, goes to the parser. A null result ends
                // parsing: with dictionary lengths for any hrid 0, with encoded lengths only for
                // hrid 0 with length 0, e.g. bytes 0x00 0x00 with a one-byte hrid, unless the
                // dictionary marks hrid 0 as variable length.
                val parsedResource =
                    getParsedResultForHrid(getHrid(dataBlock.copyOfRange(offset, dataBlock.count()), hridSizeInBytes), parsingType, hridSizeInBytes, dataBlock.copyOfRange(offset, dataBlock.count()))
                        ?: return parsedResultList
                parsedResultList.add(parsedResource.data as ResourceRepresentable<out HiDaMoDefinitionContract, out ResourceRepresentableEncodingError>)
                offset += parsedResource.resourceSize
                if (parsedResource.resourceSize == 0) {
                    // A zero sized resource would never advance the offset
                    return parsedResultList
                }
            }
        } catch (_: IndexOutOfBoundsException) {
            // Suspected incorrect resource length -> result will be incomplete
            return parsedResultList
        } catch (_: java.lang.IllegalStateException) {
            // Thrown when the length data block type can not be identified
            return parsedResultList
        }
        return parsedResultList
    }

    /**
     * The definition, length info, length and length offset are all read before the hrid-0 check,
     * so a too-short block can throw from a length reader even for hrid 0; the calling loops catch
     * IndexOutOfBoundsException.
     */
    private fun getParsedResultForHrid(hrid: Int, parsingType: ParsingType, hridSizeInBytes: Int, dataBlockForParsing: ByteArray): HiDaMoResourceParsingResult? {
        val abstractHiDaMoDefinition = getAbstractHiDaMoDefinitionFromDictionary(hrid)
        val lengthInfo = getLengthInfoByte(parsingType, dataBlockForParsing, abstractHiDaMoDefinition, hridSizeInBytes)
        val resourceLength = getResourceLength(parsingType, dataBlockForParsing, abstractHiDaMoDefinition, hridSizeInBytes)
        val parser = determineResourceParserType(abstractHiDaMoDefinition, lengthInfo)
        val lengthOffset = getLengthOffset(parsingType, dataBlockForParsing, abstractHiDaMoDefinition, hridSizeInBytes)

        // In encoded mode an hrid 0 with a nonzero length is still parsed.
        when (parsingType) {
            ParsingType.DICTIONARY_LENGTH_INFO -> {
                if (hrid == 0) return null
            }
            ParsingType.ENCODED_LENGTH_INFO -> {
                if (hrid == 0 && resourceLength == 0) return null
            }
        }

        // The parser reports the resource's size in bytes, which the callers add to their offset.
        return parser.parser.parse(
            definition = abstractHiDaMoDefinition,
            hridSize = hridSizeInBytes,
            lengthOffset = lengthOffset,
            resourceLength = resourceLength,
            dataBlock = dataBlockForParsing
        )
    }

    private fun getLengthOffset(parsingType: ParsingType, dataBlock: ByteArray, abstractHiDaMoDefinition: AbstractHiDaMoDefinition, hridSizeInBytes: Int) =
        when (parsingType) {
            ParsingType.DICTIONARY_LENGTH_INFO -> BleHiDaMoLengthReader.getHridLengthOffset(dataBlock, abstractHiDaMoDefinition, hridSizeInBytes)
            ParsingType.ENCODED_LENGTH_INFO -> NfcHiDaMoLengthReader.getHridLengthOffset(dataBlock, abstractHiDaMoDefinition, hridSizeInBytes)
        }

    private fun getResourceLength(parsingType: ParsingType, dataBlock: ByteArray, abstractHiDaMoDefinition: AbstractHiDaMoDefinition, hridSizeInBytes: Int) =
        when (parsingType) {
            ParsingType.DICTIONARY_LENGTH_INFO -> BleHiDaMoLengthReader.getResourceBlockLength(dataBlock, abstractHiDaMoDefinition, hridSizeInBytes)
            ParsingType.ENCODED_LENGTH_INFO -> NfcHiDaMoLengthReader.getResourceBlockLength(dataBlock, abstractHiDaMoDefinition, hridSizeInBytes)
        }

    private fun getLengthInfoByte(parsingType: ParsingType, dataBlock: ByteArray, abstractHiDaMoDefinition: AbstractHiDaMoDefinition, hridSizeInBytes: Int) =
        when (parsingType) {
            // Dictionary mode has no encoded info byte, so the dictionary length cut to its low 8
            // bits is the byte tested for the array bit; e.g. a length of 70 (0x46) has bit 6 set
            // and picks an array parser.
            ParsingType.DICTIONARY_LENGTH_INFO -> getResourceLength(parsingType, dataBlock, abstractHiDaMoDefinition, hridSizeInBytes).toByte()
            // Encoded mode uses the byte right after the hrid.
            ParsingType.ENCODED_LENGTH_INFO -> NfcHiDaMoLengthReader.getLengthInfoByte(dataBlock, hridSizeInBytes)
        }

    /**
     * The hrid bytes are read little-endian by reversing them before BigInteger, which treats them
     * as unsigned; a high top byte gives a positive hrid (e.g. one byte 0x80 gives 128).
     */
    private fun getHrid(dataBlock: ByteArray, hridSizeInBytes: Int) = BigInteger(1, dataBlock.copyOfRange(0, hridSizeInBytes).reversedArray()).toInt()

    private fun getAbstractHiDaMoDefinitionFromDictionary(hrid: Int): AbstractHiDaMoDefinition {
        // A resource definition wins over a group definition with the same hrid. An hrid found in
        // neither gets a fallback ResourceDefinition built with ResourceType.UNKNOWN, so this
        // never returns null.
        val resourceDefinition = HridRepo.getResourceDefinitionByHrid(hrid)
        val groupDefinition = HridRepo.getGroupResourceDefinitionByHrid(hrid)
        return resourceDefinition ?: groupDefinition ?: ResourceDefinition("UNKNOWN", hrid, ResourceType.UNKNOWN, "UNKNOWN",
            ParentDefinition("UNKNOWN", ParentType.UNKNOWN),
            ResourceTypeDefinition("UNKNOWN", "UNKNOWN", 0, Unit.UNKNOWN), ValueType.NONE)
    }

    /**
     * Order matters: the array checks come first, so a ResourceDefinition whose type is UNKNOWN
     * still goes to RESOURCE_ARRAY when the array bit is set. Without the bit, it falls through to
     * UNKNOWN.
     */
    private fun determineResourceParserType(abstractHiDaMoDefinition: AbstractHiDaMoDefinition, lengthInfoByte: Byte): ResourceParserType = when {
        abstractHiDaMoDefinition is ResourceDefinition && isArray(lengthInfoByte) -> ResourceParserType.RESOURCE_ARRAY
        abstractHiDaMoDefinition is GroupResourceDefinition && isArray(lengthInfoByte) -> ResourceParserType.GROUP_ARRAY
        abstractHiDaMoDefinition is ResourceDefinition && abstractHiDaMoDefinition.type != ResourceType.UNKNOWN -> ResourceParserType.RESOURCE
        abstractHiDaMoDefinition is GroupResourceDefinition -> ResourceParserType.GROUP
        else -> ResourceParserType.UNKNOWN
    }

    // bit 6 (starting with 0 from LSB) specifies if a resource is used as array or not
    internal fun isArray(length: Byte): Boolean = length.isBitSet(6)

    /**
     * toInt sign-extends, but the mask keeps only the tested bit; e.g. 0xC0, which is -64, still
     * reports bit 6 set.
     */
    private fun Byte.isBitSet(bit: Int): Boolean = (toInt() and (1 shl bit)) != 0

    /**
     * fromIndex is 1-based: the number is shifted right by fromIndex - 1, then masked to count
     * bits. For example, 0x2A with count 5 and fromIndex 1 gives 0x2A and 0x1F = 10.
     */
    fun bitExtracted(number: Int, count: Int, fromIndex: Int): Int = number shr (fromIndex - 1) and ((1 shl count) - 1)
}

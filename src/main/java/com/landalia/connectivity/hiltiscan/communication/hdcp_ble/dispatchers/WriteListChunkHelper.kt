package com.landalia.connectivity.hiltiscan.communication.hdcp_ble.dispatchers

import com.landalia.connectivity.encoding.model.resource.Resource
import com.landalia.connectivity.encoding.util.Leb128Util
import com.landalia.connectivity.encoding.util.ListUtil
import com.landalia.connectivity.encoding.util.ResourceRepresentableUtils
import com.landalia.connectivity.encoding.util.bytes.NumericConverter
import com.landalia.connectivity.hiltiscan.communication.hdcp.model.hrids.WriteListHridRequest
import com.landalia.connectivity.hiltiscan.communication.hdcp_ble.requests.WriteListChannelRequest

import java.nio.ByteBuffer

object WriteListChunkHelper {

    /**
     * Splits the encoded list into blocks that each fit the device write buffer once block
     * metadata is added.
     */
    internal fun createWriteListRequests(request: WriteListChannelRequest): MutableList<WriteListHridRequest> {
        val resources: List<Resource> = ResourceRepresentableUtils.toListOfResources(request.listToWrite) //convert to resources
        // The 7 metadata bytes are 2 for block id, 1 for the last-block flag and 2 for data
        // length.
        val writeBufferSizeAvailableToTransferData: Int =  request.writeBufferSize - COUNT_OF_BLOCK_METADATA_BYTES     //use only the write buffer size which can send data without meta data
        val writeListHridsRequests = mutableListOf<WriteListHridRequest>()
        val chunkSizes = calcChunkSizes(resources, writeBufferSizeAvailableToTransferData)

        // Serialised in the same order as calcChunkSizes sized it, so chunk sizes consume the
        // buffer exactly.
        val resourcesDataBuffer = ByteBuffer.wrap(resources.allResourcesRawData().toByteArray())

        var chunkIndex = 0
        chunkSizes.forEach {
            val dataBlockArray = createDataBlock(it.toInt(), resourcesDataBuffer, chunkIndex, chunkSizes)
            writeListHridsRequests += WriteListHridRequest(request.listId, dataBlockArray)
            chunkIndex++
        }
        return writeListHridsRequests
    }

    /**
     * Creates a byteArray out of all DataBlock parts e.g. block id, block length, and block data
     */
    private fun createDataBlock(chunkSize: Int, resourcesDataBuffer: ByteBuffer, index: Int, chunkSizes: MutableList<Int>): ByteArray {

        val chunkData = ByteArray(chunkSize)
        // Reads sequentially from the shared buffer, so chunks must be created in order.
        resourcesDataBuffer.get(chunkData, 0, chunkSize)

        val blockId = NumericConverter.toBytes(index, 2)
        // Only the final block gets 0x01.
        val islastBlock = byteArrayOf(if (index + 1 == chunkSizes.size) 0x01 else 0x00)
        val chunkSizeArray = NumericConverter.toBytes(chunkSize, 2)
        val dataBlockArray = blockId + islastBlock + chunkSizeArray + chunkData

        return dataBlockArray
    }


    private fun List<Resource>.allResourcesRawData(): List<Byte> {
        val logDataByteArray = mutableListOf<Byte>()
        this.forEach { resource ->
            val rawValue = resource.rawValue

            if (!resource.definition.valueType.isSizeFixed)
                // The LEB128 length prefix is counted in calcChunkSizes too; both places must
                // agree.
                logDataByteArray += ListUtil.arrayToList(Leb128Util.encodeLeb128(rawValue!!.size))       //values without a fixed size are preceded by their size

            logDataByteArray += ListUtil.arrayToList(rawValue)
        }
        return logDataByteArray

    }

    /**
     * The returned MutableList is filled with chunks, represented with their sizes
     * @param chunkSize: the maximum size of a chunk which should not be exceeded
     */
    private fun calcChunkSizes(resources: List<Resource>, chunkSize: Int): MutableList<Int> {
        val chunks = mutableListOf<Int>()
        var currentChunkSize = 0
        resources.forEach {
            // If even the start of the resource does not fit, the current chunk is closed first.
            if (!isResourceDataFitToCurrentChunk(chunkSize, currentChunkSize, it)) {
                chunks += currentChunkSize
                currentChunkSize = 0
            }

            currentChunkSize += getResourceRawValueTransferBytesCount(it)

            // With chunkSize 10 and 25 pending bytes this emits 10 and 10 and keeps 5 open.
            while (chunkSize < currentChunkSize) { // data exceeding the chunk size is split over several chunks
                chunks += chunkSize
                currentChunkSize -= chunkSize
            }
        }
        // An empty resource list yields no chunks and therefore no write requests.
        if (currentChunkSize != 0)
            chunks += currentChunkSize

        return chunks
    }

    // for values without a fixed size only the size prefix has to fit, the data itself may be split
    private fun isResourceDataFitToCurrentChunk(writeBufferSize: Int, currentChunkSize: Int, resource: Resource): Boolean {
        val rawValue = resource.rawValue
        val freeCapacityInChunk = writeBufferSize - currentChunkSize
        // A null rawValue throws here as well as during serialisation.
        val resourceRawDataSize = rawValue!!.size

        val maxRawValueSize = if (resource.definition.valueType.isSizeFixed) {
            resourceRawDataSize
        } else {
            val sizeByteArray = Leb128Util.encodeLeb128(resourceRawDataSize)
            val sizeByteArraySize = sizeByteArray.size
            sizeByteArraySize
        }
        // Fixed-size values are never split across chunks by this check, only oversized ones by
        // the loop.
        val isResourceFitInChunk = maxRawValueSize <= freeCapacityInChunk
        return isResourceFitInChunk
    }

    private fun getResourceRawValueTransferBytesCount(resource: Resource): Int {
        val rawValue = resource.rawValue
        val resourceRawDataSize = rawValue!!.size

        val maxRawValueSize = if (resource.definition.valueType.isSizeFixed) {
            resourceRawDataSize
        } else {
            val sizeByteArray = Leb128Util.encodeLeb128(resourceRawDataSize)
            val sizeByteArraySize = sizeByteArray.size
            resourceRawDataSize + sizeByteArraySize
        }

        return maxRawValueSize
    }


}

private const val COUNT_OF_BLOCK_METADATA_BYTES: Int = 7

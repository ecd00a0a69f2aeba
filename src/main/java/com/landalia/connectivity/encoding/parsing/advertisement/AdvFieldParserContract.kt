/*
 * Contract for turning one advertisement field's bytes into DataT, with its index and size
 * exposed.
 */
package com.landalia.connectivity.encoding.parsing.advertisement

interface AdvFieldParserContract<DataT> {
    val index: Int
    val size: Int

    @Throws(ToolIdResourceFieldParserException::class)
    fun parse(bytes: ByteArray): DataT
}

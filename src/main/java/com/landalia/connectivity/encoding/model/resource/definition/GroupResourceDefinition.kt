/*
 * Definition of a group resource that lists the hrids of its nested resources.
 */
package com.landalia.connectivity.encoding.model.resource.definition

class GroupResourceDefinition @JvmOverloads constructor(
    name: String,
    hrid: Int,
    description: String,
    val nestedHrids: List<Int> = ArrayList()
) : AbstractHiDaMoDefinition(name, hrid, description) {


    /**
     * trimIndent drops the shared indentation, so the nested hrids appear on a second line below
     * the inherited text.
     */
    override fun toString(): String {
        return """
            ${super.toString()}
            nestedHrids: [$nestedHrids]
            """.trimIndent()
    }
}

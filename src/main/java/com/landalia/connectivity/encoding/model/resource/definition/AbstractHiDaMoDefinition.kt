/*
 * Base for resource definitions that holds the contract's name, hrid and description and prints
 * them on one line.
 */
package com.landalia.connectivity.encoding.model.resource.definition

import java.util.Locale

abstract class AbstractHiDaMoDefinition(
    override val name: String,
    override val hrid: Int,
    override val description: String
) : HiDaMoDefinitionContract {

    override fun toString(): String {
        return String.format(Locale.getDefault(), FORMAT_PATTERN, hrid, name, description)
    }

    companion object {
        /**
         * Indexed specifiers print hrid first, then name, then description.
         */
        private const val FORMAT_PATTERN = "hrid = %1\$s, name = %2\$s, description = %3\$s"
    }
}

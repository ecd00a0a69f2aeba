/*
 * Looks up the resource definition's type in an enum dictionary to produce a string, and toString
 * returns that same converted value.
 */
package com.landalia.connectivity.encoding.model.resource

open class EnumValueConverter : StringValueConverter() {
    override fun convertValue(): String {
        val resourceType = resource.definition.resourceType
        return getEnumDictionaryValue(resourceType)
    }

    override fun toString(): String {
        return convert()
    }
}

/*
 * Declares read-only views of parsed resource data and the parse call that fills them; HridRepo
 * implements it by replacing any earlier content.
 */
package com.landalia.connectivity.encoding.parsing.storage

import android.util.SparseArray
import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceType
import java.io.InputStream

interface Repo {

    val resourceDefinitions: List<ResourceDefinition>

    val groupResourceDefinitions: List<GroupResourceDefinition>

    val resourceTypeEnumerations: Map<ResourceType, SparseArray<String>>

    /**
     * Declared as throwing any Exception, so Java callers must catch or declare it.
     */
    @Throws(Exception::class)
    fun parse(xmlInputStream: InputStream)

}

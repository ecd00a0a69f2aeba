/*
 * Holds the resource definitions, group resource definitions and per-type enumerations read from
 * one XML file, as a process-wide singleton. parse replaces all three while holding the write
 * lock. A parse error, or a group that nests an unknown hrid, empties them again. The lookup
 * methods take the read lock, so they wait while a parse is running.
 */
package com.landalia.connectivity.encoding.parsing.storage

import android.util.SparseArray
import com.landalia.connectivity.encoding.model.resource.definition.GroupResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.HiDaMoDefinitionContract
import com.landalia.connectivity.encoding.model.resource.definition.ResourceDefinition
import com.landalia.connectivity.encoding.model.resource.definition.ResourceType
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock

object HridRepo : Repo {

    private val resourceDefinitionsList: MutableList<ResourceDefinition> = mutableListOf()
    private val groupResourceDefinitionsList: MutableList<GroupResourceDefinition> = mutableListOf()
    private val resourceTypeEnumerationsMap: MutableMap<ResourceType, SparseArray<String>> =
        mutableMapOf()

    override val resourceDefinitions: List<ResourceDefinition>
        get() = resourceDefinitionsList

    override val groupResourceDefinitions: List<GroupResourceDefinition>
        get() = groupResourceDefinitionsList

    override val resourceTypeEnumerations: Map<ResourceType, SparseArray<String>>
        get() = resourceTypeEnumerationsMap

    /**
     * A writer may also take the read lock. This lets validate, running inside parse's write lock,
     * call getResourceDefinitionByHrid through HridRepoValidator without deadlocking.
     */
    private val lock = ReentrantReadWriteLock()

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parse(xmlInputStream: InputStream) {
        lock.writeLock().withLock {
            // Clearing first makes each parse replace, not add to, what an earlier parse loaded.
            clear()
            try {
                ResourceXmlParser().parse(
                    xmlInputStream,
                    resourceDefinitionsList,
                    groupResourceDefinitionsList,
                    resourceTypeEnumerationsMap
                )
            } catch (e: Exception) {
                // A file that fails part way leaves the repo empty, as a failed validation does.
                clear()
                throw e
            }
            // Runs after parsing because the check looks nested hrids up among the resource
            // definitions just loaded; an invalid nesting clears the repo and throws
            // HridRepoException.
            validate()
        }
    }

    /**
     * Returns the first definition with this hrid in file order, or null; with duplicate hrids the
     * later ones are never returned.
     */
    fun getResourceDefinitionByHrid(hrid: Int): ResourceDefinition? = lock.read {
        resourceDefinitionsList.flatMap {
            if (it.hrid == hrid) listOf(it) else listOf()
        }.firstOrNull()
    }

    fun getGroupResourceDefinitionByHrid(hrid: Int): GroupResourceDefinition? = lock.read {
        groupResourceDefinitionsList.flatMap {
            if (it.hrid == hrid) listOf(it) else listOf()
        }.firstOrNull()
    }

    fun getEnumerationByResourceType(type: ResourceType): SparseArray<String>? = lock.read {
        resourceTypeEnumerationsMap[type]
    }

    /**
     * The same enumeration, typed by the caller; the element values are the names from the file.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedEnumerationByResourceType")
    fun <T> getEnumerationByResourceType(type: ResourceType): SparseArray<T>? = lock.read {
        // The cast is unchecked: the elements stay Strings, so reading one as another T throws
        // ClassCastException where it is used.
        resourceTypeEnumerationsMap[type] as SparseArray<T>?
    }

    /**
     * True only when all three collections are empty, as after clear or a failed parse.
     */
    fun isEmpty(): Boolean {
        lock.read {
            return resourceDefinitionsList.isEmpty()
                    && groupResourceDefinitionsList.isEmpty()
                    && resourceTypeEnumerationsMap.isEmpty()
        }
    }

    /**
     * Keeps the order of hrids, prefers a resource definition over a group one with the same hrid
     * and drops hrids found in neither; for example, [5, 9] with only 5 defined gives one entry.
     */
    fun getAvailableDefinitionsForHrids(hrids: List<Int>): List<HiDaMoDefinitionContract> {
        val definitions = mutableListOf<HiDaMoDefinitionContract>()
        // One read lock spans the loop so every result comes from the same parse; the nested
        // lookups re-enter it.
        lock.read {
            hrids.forEach { hrid ->
                val definition: HiDaMoDefinitionContract? =
                    getResourceDefinitionByHrid(hrid) ?: getGroupResourceDefinitionByHrid(hrid)
                definition?.let { definitions.add(it) }
            }
        }
        return definitions
    }

    private fun validate() {
        HridRepoValidator.findInvalid(groupResourceDefinitionsList)
            .takeIf {
                it.size() != 0
            }?.run {
                this@HridRepo.clear()
                // The SparseArray prints as, for example, {12=[3, 4]} when group 12 nests the
                // undefined hrids 3 and 4.
                throw HridRepoException("The following nested hrid(s) not found for group's hrid(s): $this")
            }
    }

    /**
     * Called only while parse holds the write lock.
     */
    private fun clear() {
        resourceDefinitionsList.clear()
        groupResourceDefinitionsList.clear()
        resourceTypeEnumerationsMap.clear()
    }

    class HridRepoException(message: String) : RuntimeException(message)
}

/*
 * Adds filtering to the binding adapter. submitResults always keeps a full copy of the latest
 * results in list, but shows them only while isFiltering is false. ModelFilter lowercases a query,
 * asks the subclass for a predicate and applies it to a given list.
 */
package com.landalia.connectivity.tagscanapp.base.view.adapters

import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import java.util.Locale

abstract class FilterableBindingAdapter<Model, VH : BaseBindingAdapter.ViewHolder<VB, Model>, VB : ViewBinding>
    (
    diffCallback: DiffUtil.ItemCallback<Model>
) : BaseBindingAdapter<Model, VH, VB>(diffCallback), Filterable {

    /**
     * While true, submitResults leaves the displayed list untouched so a filtered view is not
     * replaced.
     */
    protected var isFiltering = false
    protected val list = ArrayList<Model>()

    fun submitResults(resultList: List<Model>) {
        if (!isFiltering) {
            submitList(resultList)
        }
        // The copy is refreshed even when nothing is displayed, so a later filter runs on the
        // newest results.
        submitResultsToLocalList(resultList)
    }

    private fun submitResultsToLocalList(resultList: List<Model>) {
        list.clear()
        list.addAll(resultList)
    }

    abstract class ModelFilter<Model>() {

        fun performFiltering(constraint: CharSequence?, list: List<Model>): List<Model> {
            // A null or empty query gives an empty list, not the unfiltered one.
            return if (!constraint.isNullOrEmpty()) {

                // Only the query is folded, with Locale.ROOT ("ABC" becomes "abc"). Any case
                // folding of the model text is left to filterPredicate.
                val filterPattern = constraint.toString().lowercase(Locale.ROOT)
                val filterResults = filterPredicate(filterPattern)

                list.filter(filterResults)

            } else
                emptyList()
        }

        protected abstract fun filterPredicate(searchPattern: String): (Model) -> Boolean

    }
}

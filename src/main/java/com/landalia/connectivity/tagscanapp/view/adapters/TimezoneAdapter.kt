/*
 * Lists Timezone items in a RecyclerView by their UTC offset text and filters them by a search
 * string. getFilter hands out one lazily created TimezoneFilter. Its performFiltering matches the
 * string case-insensitively against each item's utcOffsetString. publishResults then submits
 * either the matches or a fresh copy of the full list. Each row binds one Timezone and reports it
 * to the OnTimezoneSelectedListener when the row or its navigation button is clicked.
 */
package com.landalia.connectivity.tagscanapp.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.DiffUtil
import com.landalia.connectivity.tagscanapp.base.view.adapters.BaseBindingAdapter
import com.landalia.connectivity.tagscanapp.base.view.adapters.FilterableBindingAdapter
import com.landalia.connectivity.tagscanapp.databinding.TimezoneItemBinding
import com.landalia.connectivity.tagscanapp.view.model.Timezone

class TimezoneAdapter (private val onItemClickListener: OnTimezoneSelectedListener) :
    FilterableBindingAdapter<Timezone, TimezoneAdapter.TimezoneViewHolder, TimezoneItemBinding>(
        TimezoneDiffCallback) {

    // Internal API for use in this file
    private val timezoneAdapter: TimezoneFilter by lazy { TimezoneFilter() }

    private val timezoneModelFilter =
        object : ModelFilter<Timezone>() {
            // Both sides are lowercased, so a pattern of "GmT" matches an offset string containing
            // "gmt".
            override fun filterPredicate(searchPattern: String): (Timezone) -> Boolean = {
                it.utcOffsetString.lowercase().contains(searchPattern.lowercase())
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimezoneViewHolder {
       val binding = TimezoneItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TimezoneViewHolder(onItemClickListener, binding)
    }

    /**
     * The same filter instance is returned on every call, because lazy builds it on first access.
     */
    override fun getFilter(): Filter {
        return timezoneAdapter
    }

    inner class TimezoneFilter: Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            val filteredTimeZoneList = timezoneModelFilter.performFiltering(constraint, list)

            // This is true only when at least one item matched, so a search with no matches leaves
            // isFiltering false.
            isFiltering = filteredTimeZoneList.isNotEmpty()

            results.values = filteredTimeZoneList

            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // This is null when results is null or its values are not an ArrayList.
            val filteredTimeZoneList = results?.values as? ArrayList<Timezone>

            // For constraint "" with isFiltering false, a copy of the full list is shown. For
            // "xyz" with no matches, the constraint is non-empty, so the else branch submits the
            // empty match list. For "" when matches were found, the else branch submits those
            // matches.
            when {
                (constraint == null || constraint.isEmpty()) && !isFiltering -> {
                    // Back to full list when search is manually cleared, as ListAdapter#submitList() has "Best effort to not trigger RecyclerView update"
                    submitResults(ArrayList(list))
                }
                else -> submitList(filteredTimeZoneList)
            }
        }
    }

    class TimezoneViewHolder(private val onItemClickListener: OnTimezoneSelectedListener, binding: TimezoneItemBinding)
        : BaseBindingAdapter.ViewHolder<TimezoneItemBinding, Timezone>(binding), View.OnClickListener {

        /**
         * Click listeners are attached in init, but this is only assigned in bind, so a click
         * before the first bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var timezone: Timezone

        init {
            // The row and its navigation button share one onClick, so either one reports the same
            // bound timezone.
            binding.root.setOnClickListener(this)
            binding.navigationButton.setOnClickListener(this)
        }

        override fun bind(item: Timezone) {
            timezone = item
            binding.tzName.text = item.utcOffsetString
        }

        override fun onClick(v: View?) {
            onItemClickListener.onTimezoneSelected(timezone)
        }
    }

    object TimezoneDiffCallback : DiffUtil.ItemCallback<Timezone>() {
        /**
         * Identity is full equality, so an item whose contents change is treated as a removal plus
         * an insertion. That also means areContentsTheSame is only reached for equal items and
         * returns true.
         */
        override fun areItemsTheSame(oldItem: Timezone, newItem: Timezone): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: Timezone, newItem: Timezone): Boolean = oldItem == newItem
    }

    interface OnTimezoneSelectedListener {
        fun onTimezoneSelected(timezone: Timezone)
    }
}

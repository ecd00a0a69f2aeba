/*
 * Compound search field that inflates layout_search_view into itself on construction and forwards
 * the query hint and query listener to the inner SearchView.
 */
package com.landalia.connectivity.tagscanapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import com.landalia.connectivity.tagscanapp.databinding.LayoutSearchViewBinding

/**
 * A search field: the layout_search_view layout inflated into this view, handing hint and query
 * listener on to its SearchView.
 */
class TextSearchView : LinearLayoutCompat {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Kotlin runs this initializer after whichever constructor's super call, so the inner
     * SearchView exists before any setter is used.
     */
    private val binding = LayoutSearchViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setQueryHint(hint: String) {
        binding.searchView.queryHint = hint
    }

    /**
     * Passing null clears the listener on the inner SearchView.
     */
    fun setOnQueryTextListener(listener: SearchView.OnQueryTextListener?) {
        binding.searchView.setOnQueryTextListener(listener)
    }
}

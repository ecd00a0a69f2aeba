/*
 * ListAdapter base whose view holders wrap a ViewBinding. Binding looks up the item at the
 * position, passes it to the holder's bind and stores it as the item view's tag.
 */
package com.landalia.connectivity.tagscanapp.base.view.adapters

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseBindingAdapter<Model, VH : BaseBindingAdapter.ViewHolder<VB, Model>, VB : ViewBinding>(
    diffCallback: DiffUtil.ItemCallback<Model>
) : ListAdapter<Model, VH>(diffCallback) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Model may be a nullable type, and the !! throws if the current list holds null at this
        // position.
        val item = getItem(position)!!
        holder.bind(item)
        holder.itemView.tag = item
    }

    /**
     * The binding is kept protected so subclasses fill its views inside bind.
     */
    abstract class ViewHolder<VB : ViewBinding, Model>(protected val binding: VB) :
        RecyclerView.ViewHolder(binding.root) {

        abstract fun bind(item: Model)
    }
}

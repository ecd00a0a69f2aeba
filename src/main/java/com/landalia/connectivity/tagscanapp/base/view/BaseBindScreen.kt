package com.landalia.connectivity.tagscanapp.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseBindScreen<K : ViewBinding> : Fragment() {

    /**
     * data binding variable
     */
    private var clearableBinding: K? = null

    /**
     * provide access to data binding variable
     */
    protected val viewBinding: K get() = clearableBinding
        ?: throw IllegalStateException("Trying to access the binding outside of the view" +
                " lifecycle.")

    /**
     * is called to inflate layout of Screen and bind data binding variable
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is always false here; the fragment framework attaches the returned view to
        // the container itself.
        clearableBinding = initDataBinding(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding when the view is destroyed while the fragment lives on, so views are
        // not leaked; viewBinding then throws until the next onCreateView.
        clearableBinding = null
    }

    /**
     * function to initialize ViewBinding of screen
     */
    abstract fun initDataBinding(inflater: LayoutInflater,
                                 container: ViewGroup?,
                                 attachToRoot: Boolean): K

}

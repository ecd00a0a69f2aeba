/*
 * Wraps each subclass's view-binding content inside a shared toolbar layout and connects the
 * toolbar's buttons to navigation. onCreateView gets the content from the parent's binding path
 * and adds it to the wrapper's container. onViewCreated then builds the Toolbar from the view
 * found by id: settings runs a fixed navigation action, and back navigates up.
 */
package com.landalia.connectivity.tagscanapp.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.databinding.BaseBindToolbarScreenBinding
import com.landalia.connectivity.tagscanapp.view.Toolbar
import com.landalia.connectivity.tagscanapp.view.viewmodel.ToolbarViewModel

abstract class BaseBindToolbarScreen<VM: ViewModel, VB: ViewBinding> : BaseBindScreen<VB>() {

    protected abstract val viewModel: VM
    private lateinit var mainToolbar: Toolbar
    protected val toolbarViewModel: ToolbarViewModel by viewModels()
    protected val navController: NavController by lazy { findNavController() }
    /**
     * Computed on first access from the current destination's label, or an empty string when there
     * is no destination or label; it does not change afterwards.
     */
    protected val label: String by lazy { navController.currentDestination?.label?.toString() ?: "" }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        val binding = BaseBindToolbarScreenBinding.inflate(inflater, container, false)
        // The wrapper's root, not contentView, becomes the fragment's view, which is why
        // requireView() can find R.id.toolbar.
        binding.container.addView(contentView)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
    }

    private fun initToolbar() {
        mainToolbar = Toolbar(this, toolbarViewModel, requireView().findViewById(R.id.toolbar))
        mainToolbar.setOnSettingsButtonClickListener {
            navController.navigate(R.id.action_tagScanScreen_to_settingsScreen)
        }
        mainToolbar.setOnBackButtonClickListener {
            navController.navigateUp()
        }
    }
}

/*
 * Main menu fragment. Clicking the menu item or its arrow sends ActivateSingleTag to the ViewModel
 * from a coroutine; handleEvent reacts to ActivateSingleTagEvent by navigating to the QR reader
 * route. On view creation it tells the shared toolbar that the main screen is shown, with this
 * destination's label.
 */
package com.landalia.connectivity.tagscanapp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.landalia.connectivity.tagscanapp.databinding.TagScanScreenBinding
import com.landalia.connectivity.tagscanapp.view.state.Screen
import com.landalia.connectivity.tagscanapp.view.state.TagScanEvent
import com.landalia.connectivity.tagscanapp.view.state.TagScanIntent
import com.landalia.connectivity.tagscanapp.view.state.ToolbarIntent
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagScanScreenViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The main menu: its one item leads to the QR scanner; the toolbar shows the settings button.
 */
@AndroidEntryPoint
class TagScanScreen : Hilt_TagScanScreen() {

    /**
     * Scoped to this fragment; the ViewModel is kept across configuration changes in the
     * fragment's store.
     */
    override val viewModel: TagScanScreenViewModel by viewModels()

    /**
     * Shared by the menu item and its arrow button, so tapping either sends the same intent.
     */
    private val listener = View.OnClickListener {
        // Uses the fragment's lifecycleScope, not the view's, so a send started just before the
        // view is destroyed continues while the fragment lives.
        lifecycleScope.launch {
            viewModel.userIntent.send(TagScanIntent.ActivateSingleTag)
        }
    }

    override fun initDataBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = TagScanScreenBinding.inflate(inflater, container, attachToRoot)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewBinding) {
            menuItem.setOnClickListener(listener)
            navigationButton.setOnClickListener(listener)
        }
        // The view lifecycle scope cancels this send if the view is destroyed before it completes.
        viewLifecycleOwner.lifecycleScope.launch {
            toolbarViewModel.userIntent.send(ToolbarIntent.NavigateToMainScreenIntent(label))
        }
    }

    /**
     * Only ActivateSingleTagEvent is handled; the when is a statement, so no else branch is
     * needed.
     */
    override fun handleEvent(event: TagScanEvent) {
        when (event) {
            is TagScanEvent.ActivateSingleTagEvent ->
                navController.navigate(Screen.QRCodeReaderScreen().routeId)
        }
    }
}

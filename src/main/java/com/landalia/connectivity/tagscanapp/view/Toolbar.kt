/*
 * Shows toolbar state from a ToolbarViewModel in an inflated toolbar layout and forwards its
 * button clicks. While the lifecycle owner is at least STARTED, it collects uiState and applies
 * each emission to the title, the navigation button's visibility and icon, the settings button and
 * the whole bar. Callers attach click handlers through the two setters; state updates never touch
 * those handlers.
 */
package com.landalia.connectivity.tagscanapp.view

import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.view.state.ToolbarState
import com.landalia.connectivity.tagscanapp.view.viewmodel.ToolbarViewModel
import kotlinx.coroutines.launch

class Toolbar(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: ToolbarViewModel,
    private val layoutView: View
) {
    private val title: TextView = layoutView.findViewById(R.id.title)
    private val navigationButton: ImageButton = layoutView.findViewById(R.id.toolbarNavigationButton)
    private val settingsButton: ImageButton = layoutView.findViewById(R.id.settingsButton)

    init {
        lifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the owner drops below STARTED and
            // launches the block again on return, so views are not updated while stopped.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { uiState ->
                        handleUIState(uiState)
                    }
                }
            }
        }
    }

    private fun handleUIState(uiState: ToolbarState) {
        Log.d("ToolbarViewModel","$uiState")
        title.text = uiState.title
        // The buttons use INVISIBLE, which keeps their layout space, while the whole bar uses GONE
        // further down.
        if (uiState.isBackButtonVisible)
            navigationButton.visibility = View.VISIBLE
        else
            navigationButton.visibility = View.INVISIBLE

        // The icon is set even when the button is hidden, so it is already correct when a later
        // state shows the button.
        if (uiState.useCloseAsBackBtn)
            navigationButton.setImageResource(R.drawable.ic_close)
        else
            navigationButton.setImageResource(R.drawable.ic_chevron_left)

        if (uiState.isSettingsVisible)
            settingsButton.visibility = View.VISIBLE
        else
            settingsButton.visibility = View.INVISIBLE

        if (uiState.isViewVisible)
            layoutView.visibility = View.VISIBLE
        else
            layoutView.visibility = View.GONE

    }

    /**
     * A view holds one click listener, so each call replaces the handler set by any earlier call.
     */
    fun setOnSettingsButtonClickListener(listener: () -> Unit) {
        settingsButton.setOnClickListener {
            listener()
        }
    }

    fun setOnBackButtonClickListener(listener: () -> Unit) {
        navigationButton.setOnClickListener {
            listener()
        }
    }
}

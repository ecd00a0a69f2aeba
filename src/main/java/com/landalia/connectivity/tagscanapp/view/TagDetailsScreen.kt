/*
 * Fragment showing one tag's details. onCreate hands the serial argument to the ViewModel,
 * onViewCreated tells the shared toolbar to show a secondary screen with this destination's label,
 * and handleUIState copies each new state into two text views.
 */
package com.landalia.connectivity.tagscanapp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.landalia.connectivity.tagscanapp.databinding.TagDetailsScreenBinding
import com.landalia.connectivity.tagscanapp.view.state.Screen
import com.landalia.connectivity.tagscanapp.view.state.TagDetailsScreenState
import com.landalia.connectivity.tagscanapp.view.state.ToolbarIntent
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagDetailsScreenViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Shows the serial number of the tag just activated, passed as an Int under "serial_number", and
 * its status.
 */
@AndroidEntryPoint
class TagDetailsScreen : Hilt_TagDetailsScreen() {

    /**
     * Scoped to this fragment, so a new ViewModel is created only when the fragment's store has
     * none.
     */
    override val viewModel: TagDetailsScreenViewModel by viewModels()

    override fun initDataBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = TagDetailsScreenBinding.inflate(inflater, container, attachToRoot)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was opened without arguments; a missing key
        // makes getInt return 0.
        viewModel.setSerial(requireArguments().getInt(Screen.TagDetailsScreen.Args.SERIAL_NUMBER))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Launched in the view lifecycle scope, so the send is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            toolbarViewModel.userIntent.send(
                ToolbarIntent.NavigateToSecondaryScreenIntent(label, false)
            )
        }
    }

    override fun handleUIState(state: TagDetailsScreenState) = with(viewBinding) {
        // The serial is shown in decimal via toString, so serial 42 is displayed as "42".
        tagSerialNumber.text = state.serialNumber.toString()
        tagStatus.text = state.status
    }
}

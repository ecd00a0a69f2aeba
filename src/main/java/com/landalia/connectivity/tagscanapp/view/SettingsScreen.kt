/*
 * Shows the current timezone's UTC offset and sends the user to the timezone-change screen,
 * working through an intent, state and event loop with its view model. Taps send a ChangeTimezone
 * intent into the view model's userIntent channel, and handleEvent turns a ChangeTimezoneEvent
 * into navigation. Each state update writes the timezone's offset string into the description
 * view. When the view is created, the shared toolbar view model is told to show this screen's
 * label, and the current timezone is then refreshed every time the view reaches STARTED.
 */
package com.landalia.connectivity.tagscanapp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect
import com.landalia.connectivity.tagscanapp.databinding.SettingsScreenBinding
import com.landalia.connectivity.tagscanapp.view.event.SettingsScreenEvent
import com.landalia.connectivity.tagscanapp.view.state.Screen
import com.landalia.connectivity.tagscanapp.view.state.SettingsScreenIntent
import com.landalia.connectivity.tagscanapp.view.state.SettingsScreenState
import com.landalia.connectivity.tagscanapp.view.state.ToolbarIntent
import com.landalia.connectivity.tagscanapp.view.viewmodel.SettingsScreenViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SettingsScreen : Hilt_SettingsScreen() {

    override val viewModel: SettingsScreenViewModel by viewModels()

    /**
     * One listener serves both the whole row and the navigation button, so either tap sends the
     * same intent; send suspends, so it runs inside a coroutine.
     */
    private val listener = View.OnClickListener {
        lifecycleScope.launch {
            viewModel.userIntent.send(SettingsScreenIntent.ChangeTimezone)
        }
    }

    override fun initDataBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ) = SettingsScreenBinding.inflate(inflater, container, attachToRoot)

    /**
     * Only the offset string of the state's timezone reaches the UI; any other state is ignored
     * here.
     */
    override fun handleUIState(state: SettingsScreenState) = with(viewBinding) {
        tzDescription.text = state.timezone.utcOffsetString
    }

    /**
     * This screen reacts to no effects.
     */
    override fun handleEffect(effect: UiEffect) {}

    override fun handleEvent(event: SettingsScreenEvent) {
        when (event) {
            is SettingsScreenEvent.ChangeTimezoneEvent -> navController.navigate(Screen.ChangeTimezoneScreen.routeId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewBinding) {
            mainLayout.setOnClickListener(listener)
            navigationButton.setOnClickListener(listener)
        }
        val lifecycleOwner = viewLifecycleOwner
        // The toolbar intent is sent once per view creation, before repeatOnLifecycle, which
        // suspends this coroutine until the view is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            toolbarViewModel.userIntent.send(
                ToolbarIntent.NavigateToSecondaryScreenIntent(
                    screenTitle = label,
                    shouldHideToolbar = false
                )
            )

            // The block runs again each time the view returns to STARTED, for example after coming
            // back from the timezone screen, so the shown offset is refetched.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.userIntent.send(SettingsScreenIntent.RefreshCurrentTimezone)
                }
            }
        }
    }

}

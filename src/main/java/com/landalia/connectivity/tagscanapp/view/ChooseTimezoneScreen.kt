/*
 * Shows a searchable list of timezones and hands the one the user taps to the view model as a
 * ChangeTimezone intent. Typing in the search view filters the adapter on each change. Each new
 * state sets the loading indicator and gives the adapter a fresh list. When the view model answers
 * with a TimezoneSelected event, the screen navigates up, so it closes only after the view model
 * confirms the choice and not on the tap itself. The query listener is removed in onDestroyView,
 * before the base class tears the view down.
 */
package com.landalia.connectivity.tagscanapp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect
import com.landalia.connectivity.tagscanapp.databinding.ChooseTzScreenBinding
import com.landalia.connectivity.tagscanapp.view.adapters.TimezoneAdapter
import com.landalia.connectivity.tagscanapp.view.model.Timezone
import com.landalia.connectivity.tagscanapp.view.state.ChooseTimezoneEvent
import com.landalia.connectivity.tagscanapp.view.state.ChooseTimezoneIntent
import com.landalia.connectivity.tagscanapp.view.state.ChooseTimezoneState
import com.landalia.connectivity.tagscanapp.view.state.ToolbarIntent
import com.landalia.connectivity.tagscanapp.view.viewmodel.ChooseTimezoneViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ChooseTimezoneScreen
    : Hilt_ChooseTimezoneScreen() {

    override val viewModel: ChooseTimezoneViewModel by viewModels()

    // The adapter is built once per fragment instance and is reused when the view is recreated.
    // Taps are sent on the fragment's lifecycleScope, not the view's.
    private val adapter = TimezoneAdapter(object : TimezoneAdapter.OnTimezoneSelectedListener {
            override fun onTimezoneSelected(timezone: Timezone) {
                lifecycleScope.launch {
                    viewModel.userIntent.send(
                        ChooseTimezoneIntent.ChangeTimezone(timezone)
                    )
                }
            }
        })

    override fun initDataBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ChooseTzScreenBinding =
        ChooseTzScreenBinding.inflate(
            inflater, container, attachToRoot
        ).apply {
            //Set layout adapters
            recyclerView.adapter = adapter

            actualTextSearchView.setQueryHint(getString(R.string.search_hint))
            actualTextSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit to the SearchView's default handling. Filtering
                // has already happened on each text change.
                override fun onQueryTextSubmit(query: String?): Boolean = false

                // The filter reruns on every keystroke. A null newText is passed through
                // unchanged.
                override fun onQueryTextChange(newText: String?): Boolean {
                    adapter.filter.filter(newText)
                    return true
                }

            })
        }

    override fun handleUIState(state: ChooseTimezoneState) {
        // The indicator uses GONE rather than INVISIBLE, so it takes no layout space while
        // isLoading is false.
        view?.findViewById<ProgressBar>(R.id.searchProgress)!!.visibility =
            if (state.isLoading) View.VISIBLE else View.GONE

        // Every state delivers its whole tzList to the adapter, and the adapter's filter applies
        // to it.
        adapter.submitResults(state.tzList)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The view lifecycle scope cancels this send if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            toolbarViewModel.userIntent.send(
                ToolbarIntent.NavigateToSecondaryScreenIntent(label, false)
            )
        }
    }

    override fun handleEvent(event: ChooseTimezoneEvent) {
        when(event) {
            is ChooseTimezoneEvent.TimezoneSelected ->  {
                navController.navigateUp()
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the listener here stops filter calls from reaching the adapter once the view is
        // gone.
        viewBinding.actualTextSearchView.setOnQueryTextListener(null)
        super.onDestroyView()
    }

    // This screen handles no effects.
    override fun handleEffect(effect: UiEffect) {}

}

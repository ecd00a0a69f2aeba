/*
 * Collects the view model's event and effect flows while the view is at least STARTED, and passes
 * each item to the abstract handlers. Both collectors are tied to the view lifecycle, not the
 * fragment's.
 */
package com.landalia.connectivity.tagscanapp.base.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect
import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent
import com.landalia.connectivity.tagscanapp.base.view.state.UiState
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

abstract class BaseScreen<
        VM : BaseViewModel<*, UIState, UIEvent, UIEffect>,
        VB : ViewBinding,
        UIState: UiState,
        UIEvent : UiEvent,
        UIEffect : UiEffect
        > : BaseStateScreen<VM, UIState, VB>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and starts again on each
            // return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine because a collect call suspends, so both
                // flows must be collected concurrently.
                launch { viewModel.event.collect { event -> handleEvent(event) } }
                launch { viewModel.effect.collect { effect -> handleEffect(effect) } }
            }
        }
    }

    abstract fun handleEvent(event: UIEvent)
    abstract fun handleEffect(effect: UIEffect)

}

/*
 * Gives screens a base that, once the view is created, collects the view model's uiState and hands
 * each emitted state to the subclass's handleUIState. Collection is tied to the view lifecycle
 * rather than the screen's own lifecycle.
 */
package com.landalia.connectivity.tagscanapp.base.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.landalia.connectivity.tagscanapp.base.view.state.UiState
import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseStateViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

abstract class BaseStateScreen<VM : BaseStateViewModel<UIState>, UIState : UiState, VB : ViewBinding>
    :
    BaseBindToolbarScreen<VM, VB>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels this block when the view drops below STARTED and
            // relaunches it on the next start. A stopped screen handles no states, and a restarted
            // one begins a fresh collection.
            viewLifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect {
                        handleUIState(it)
                    }
                }
            }
        }

    }

    abstract fun handleUIState(state: UIState)

}

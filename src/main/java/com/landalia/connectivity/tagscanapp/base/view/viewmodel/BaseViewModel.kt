/*
 * Feeds user intents, queued on an unbounded channel, into the subclass's handleIntent one at a
 * time, from a coroutine started at construction in viewModelScope. Events go out on a shared flow
 * with no replay, so they are lost while nothing collects. Effects go through a rendezvous
 * channel, so each one is delivered to a single collector.
 */
package com.landalia.connectivity.tagscanapp.base.view.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.landalia.connectivity.tagscanapp.base.view.state.UiEffect
import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent
import com.landalia.connectivity.tagscanapp.base.view.state.UiState
import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The base view model setting up state, event and ui-effect management with #userIntent as entry point.
 */
abstract class BaseViewModel<UserIntentType : UserIntent, UIState : UiState, UIEvent : UiEvent, UIEffect : UiEffect> :
    BaseStateViewModel<UIState>() {

    /**
     * Unlimited capacity means sending never suspends; consumeAsFlow allows this channel to be
     * collected only once.
     */
    val userIntent = Channel<UserIntentType>(Channel.UNLIMITED)

    private val _event = MutableSharedFlow<UIEvent>()
    val event = _event.asSharedFlow()

    /**
     * Rendezvous channel: send suspends until a collector of effect takes the value.
     */
    private val _effect = Channel<UIEffect>()
    val effect = _effect.receiveAsFlow()

    init {
        // Resolves to the private no-argument overload, not the abstract one.
        handleIntent()
    }

    private fun handleIntent() {
        viewModelScope.launch {
            userIntent.consumeAsFlow().collect {
                Log.d("TEST", "vm handle intent $it")
                handleIntent(it)
            }
        }
    }

    /**
     * intent handling implemented by concretions
     * @param userIntent The emitted user intent
     */
    protected abstract fun handleIntent(userIntent: UserIntentType)

    fun setEvent(event: UIEvent) {
        // emit finishes without delivering when no subscriber is collecting.
        viewModelScope.launch { _event.emit(event) }
    }

    fun setEffect(effect: UIEffect) {
        viewModelScope.launch { _effect.send(effect) }
    }
}

/*
 * Login fragment that sends a Login intent to the view model when the button is pressed and copies
 * each password edit into the view model. It reacts to the resulting events by moving to the tag
 * scan screen or showing an error line. On each view creation it tells the toolbar view model it
 * is on the login screen, and skips ahead to tag scanning when the view model reports the user as
 * already logged in.
 */
package com.landalia.connectivity.tagscanapp.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent
import com.landalia.connectivity.tagscanapp.databinding.LoginScreenBinding
import com.landalia.connectivity.tagscanapp.view.state.LoginEvent
import com.landalia.connectivity.tagscanapp.view.state.LoginIntent
import com.landalia.connectivity.tagscanapp.view.state.Screen
import com.landalia.connectivity.tagscanapp.view.state.ToolbarIntent
import com.landalia.connectivity.tagscanapp.view.viewmodel.LoginScreenViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LoginScreen : Hilt_LoginScreen<LoginEvent, LoginScreenViewModel, LoginScreenBinding>() {

    override val viewModel: LoginScreenViewModel by viewModels()

    override fun initDataBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): LoginScreenBinding {
        // The attachToRoot argument is ignored and false is always passed, because the framework
        // adds a fragment's view to its container itself.
        return LoginScreenBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            toolbarViewModel.userIntent.send(ToolbarIntent.LoginScreen(label))
        }
        viewBinding.loginButton.setOnClickListener(listener)
        initListeners()
        // Runs on every view creation, so a user reported as logged in at that moment is sent
        // straight to tag scanning.
        checkUserLoggedIn()
    }

    override fun handleEvent(event: LoginEvent) {
        // Any other LoginEvent is ignored; the error line shown on LoginFailed is hidden again by
        // the password watcher on the next edit.
        when (event) {
            is LoginEvent.Login -> navController.navigate(Screen.TagScanScreen().routeId)
            is LoginEvent.LoginFailed -> {
                requireView().findViewById<TextView>(R.id.invalidLoginErrorMessage).visibility =
                    View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Uses the fragment's lifecycleScope rather than the view's, so a send started by a click is
     * not cancelled when the view is destroyed.
     */
    private val listener = View.OnClickListener {
        lifecycleScope.launch {
            viewModel.userIntent.send(LoginIntent.Login)
        }
    }

    private fun initListeners(){
        requireView().findViewById<TextView>(R.id.password).addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(text: Editable?) {
                    // Each edit pushes the whole current text, so the view model holds the latest
                    // password, and any earlier failure message is cleared.
                    viewModel.setPassword(text.toString())
                    requireView().findViewById<TextView>(R.id.invalidLoginErrorMessage).visibility =
                        View.GONE
                }

            }
        )
    }
    private fun checkUserLoggedIn() {
        if (viewModel.isUserLoggedIn(requireContext())){
            navController.navigate(Screen.TagScanScreen().routeId)
        }
    }
}

/*
 * Shows a failure dialog inflated through view binding, whose OK button navigates along the
 * back_to_qr action.
 */
package com.landalia.connectivity.tagscanapp.view.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.databinding.DialogActivationFailedBinding

class ActivationFailureDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set before the view is returned, so back presses and touches outside do not close the
        // dialog and the OK button's navigation is the way out.
        isCancelable = false
        val dialogBinding = DialogActivationFailedBinding.inflate(inflater, container, false)
        dialogBinding.okButton.setOnClickListener {
            findNavController().navigate(R.id.back_to_qr)
        }
        return dialogBinding.root
    }
}

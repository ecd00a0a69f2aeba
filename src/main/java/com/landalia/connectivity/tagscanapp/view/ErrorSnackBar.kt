/*
 * Builds a Snackbar whose default content is replaced by a custom layout, then sets its message
 * and action through chained calls that return the same instance. create must run first: every
 * other method reads the lateinit snackBar and throws UninitializedPropertyAccessException before
 * it is assigned.
 */
package com.landalia.connectivity.tagscanapp.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.databinding.SnackbarViewBinding

/**
 * SnackBar displayed by the application in a more or less uniform style.
 */
class ErrorSnackBar {
    private lateinit var snackBar: Snackbar

    fun create(parentView: View, showDuration: Int): ErrorSnackBar {
        // The text is empty because the default message view is removed right after.
        snackBar = Snackbar.make(parentView, "", showDuration)
        snackBar?.let {
            val snackbarView = it.view as ViewGroup
            // The default children are cleared, and the custom layout is inflated straight into
            // the snackbar view. This is why snacktext and snack_action can be found through
            // snackBar.view.
            snackbarView.removeAllViews()
            SnackbarViewBinding.inflate(LayoutInflater.from(parentView.context), snackbarView, true)
        }

        return this
    }

    /**
     * Takes a string resource id; the String overload below sets raw text.
     */
    fun setText(text: Int): ErrorSnackBar =
        apply {
            snackBar.view.findViewById<TextView>(R.id.snacktext).setText(text)
        }

    fun setText(text: String): ErrorSnackBar =
        apply {
            snackBar.view.findViewById<TextView>(R.id.snacktext).text = text
        }

    /**
     * actionId is a string resource id for the action label.
     */
    fun setAction(
        actionId: Int,
        listener: (View) -> Unit
    ): ErrorSnackBar =
        apply {
            snackBar.view.findViewById<TextView>(R.id.snack_action).apply {
                setText(actionId)
                setOnClickListener(listener)
            }
        }

    fun show() {
        snackBar.show()
    }

    fun dismiss() {
        snackBar.dismiss()
    }
}

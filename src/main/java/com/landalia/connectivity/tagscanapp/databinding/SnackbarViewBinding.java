/*
 * Wraps the snackbar_view layout and exposes its two text views, snack_action and snacktext.
 * Either inflate overload creates the tree and passes it to bind. bind checks both IDs in order
 * and casts the root to ConstraintLayout, so the layout must use that root type.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class SnackbarViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView snackAction;

  @NonNull
  public final TextView snacktext;

  private SnackbarViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView snackAction,
      @NonNull TextView snacktext) {
    this.rootView = rootView;
    this.snackAction = snackAction;
    this.snacktext = snacktext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here. Attaching is done by hand so
    // that bind receives the layout's root and not the parent. Passing true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.snackbar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and leaves the block at the first one missing.
    int id;
    missingId: {
      id = R.id.snack_action;
      TextView snackAction = rootView.findViewById(id);
      if (snackAction == null) {
        break missingId;
      }

      id = R.id.snacktext;
      TextView snacktext = rootView.findViewById(id);
      if (snacktext == null) {
        break missingId;
      }

      // This is reached only when both lookups returned views. The root cast throws
      // ClassCastException if the layout's top element is not a ConstraintLayout.
      return new SnackbarViewBinding((ConstraintLayout) rootView, snackAction, snacktext);
    }
    // If snack_action is missing, the break happens before id is reassigned, so the message names
    // snack_action and snacktext is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

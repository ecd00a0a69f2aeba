/*
 * Inflates or wraps the dialog_activation_failed layout, whose root is a LinearLayout, and exposes
 * its title, description and OK button. Both inflate overloads end in bind. bind looks the three
 * views up in order and throws on the first one not found.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class DialogActivationFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView title;

  private DialogActivationFailedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull Button okButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.okButton = okButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivationFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivationFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. The view is added by addView afterwards, before bind
    // checks its children, and that needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_activation_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivationFailedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported.
    int id;
    // The lookup order (description, okButton, title) decides which id is reported when several
    // are missing: only the first absent one is named.
    missingId: {
      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogActivationFailedBinding((LinearLayout) rootView, description, okButton,
          title);
    }
    // id holds the id of the failed lookup. getResourceName turns it into a readable name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

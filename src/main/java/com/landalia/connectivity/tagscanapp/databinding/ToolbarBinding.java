/*
 * Binds the toolbar layout: a title text view and two image buttons, settingsButton and
 * toolbarNavigationButton, inside a ConstraintLayout root. The inflate overloads produce the view
 * tree and delegate to bind. bind resolves the three IDs in a fixed order and fails on the first
 * one it cannot find. All fields are final and set once in the private constructor.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageButton toolbarNavigationButton;

  private ToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton settingsButton,
      @NonNull TextView title, @NonNull ImageButton toolbarNavigationButton) {
    this.rootView = rootView;
    this.settingsButton = settingsButton;
    this.title = title;
    this.toolbarNavigationButton = toolbarNavigationButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching makes the inflater return the toolbar root itself. The optional
    // addView then places it in the parent, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and leaves the block at the first one missing.
    int id;
    // The block label lets one exception path serve all three lookups. The view lookups fill
    // locals, and the constructor runs only if control reaches the end of the block.
    missingId: {
      id = R.id.settingsButton;
      ImageButton settingsButton = rootView.findViewById(id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbarNavigationButton;
      ImageButton toolbarNavigationButton = rootView.findViewById(id);
      if (toolbarNavigationButton == null) {
        break missingId;
      }

      // The returned binding's getRoot gives the same view that was passed in, cast to
      // ConstraintLayout. A root of another type throws ClassCastException here.
      return new ToolbarBinding((ConstraintLayout) rootView, settingsButton, title,
          toolbarNavigationButton);
    }
    // Example: with title present but toolbarNavigationButton absent, id holds
    // R.id.toolbarNavigationButton at the break, so the exception message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

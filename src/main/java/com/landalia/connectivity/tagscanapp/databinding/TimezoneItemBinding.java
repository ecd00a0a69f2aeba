/*
 * Wraps the timezone_item layout, exposing a navigation button and the tz_name text view under a
 * ConstraintLayout root. Either inflate overload builds the tree and passes it to bind. bind
 * checks navigationButton first, then tz_name, and creates the object only when both are present.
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

public final class TimezoneItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton navigationButton;

  @NonNull
  public final TextView tzName;

  private TimezoneItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton navigationButton, @NonNull TextView tzName) {
    this.rootView = rootView;
    this.navigationButton = navigationButton;
    this.tzName = tzName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimezoneItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimezoneItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand only when attachToParent is true, which
    // then requires a non-null parent. bind therefore always receives the item's own root.
    View root = inflater.inflate(R.layout.timezone_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimezoneItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and leaves the block at the first one missing.
    int id;
    // Each ID is written to id just before its lookup, so a break leaves id pointing at the view
    // that was not found.
    missingId: {
      id = R.id.navigationButton;
      ImageButton navigationButton = rootView.findViewById(id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.tz_name;
      TextView tzName = rootView.findViewById(id);
      if (tzName == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout's top element is a ConstraintLayout. Otherwise
      // ClassCastException is thrown rather than the missing-view error.
      return new TimezoneItemBinding((ConstraintLayout) rootView, navigationButton, tzName);
    }
    // If navigationButton is missing, the block exits before tz_name is checked, and the message
    // names navigationButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

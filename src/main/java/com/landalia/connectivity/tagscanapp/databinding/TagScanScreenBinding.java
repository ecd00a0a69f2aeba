/*
 * Holds typed references to the tag_scan_screen layout: a disclaimer text, a menu item text, a
 * navigation button and two Guidelines. mainLayout is the root itself. The inflate overloads
 * create the tree and call bind, which looks up five child views by ID and casts the root to
 * ConstraintLayout. An instance exists only if every lookup succeeds, and all fields are final.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class TagScanScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView disclaimerText;

  @NonNull
  public final Guideline endGuideline;

  /**
   * This is the root view itself, not a separate child, so it equals what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView menuItem;

  @NonNull
  public final ImageButton navigationButton;

  @NonNull
  public final Guideline startGuideline;

  private TagScanScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextView disclaimerText,
      @NonNull Guideline endGuideline, @NonNull ConstraintLayout mainLayout,
      @NonNull TextView menuItem, @NonNull ImageButton navigationButton,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.disclaimerText = disclaimerText;
    this.endGuideline = endGuideline;
    this.mainLayout = mainLayout;
    this.menuItem = menuItem;
    this.navigationButton = navigationButton;
    this.startGuideline = startGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagScanScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagScanScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached, then calling addView when asked, keeps the returned root as the
    // layout's own top view. parent must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.tag_scan_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagScanScreenBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and leaves the block at the first one missing.
    int id;
    missingId: {
      id = R.id.disclaimerText;
      TextView disclaimerText = rootView.findViewById(id);
      if (disclaimerText == null) {
        break missingId;
      }

      // Guidelines are looked up like any other view, so the layout must include both
      // end_guideline and start_guideline for binding to succeed.
      id = R.id.end_guideline;
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      // Taken straight from the root with no lookup and no id change. A non-ConstraintLayout root
      // throws ClassCastException here, before menuItem is checked.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.menuItem;
      TextView menuItem = rootView.findViewById(id);
      if (menuItem == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageButton navigationButton = rootView.findViewById(id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      // rootView and mainLayout are passed as the same object and cast to ConstraintLayout a
      // second time, which cannot fail once the cast above has passed.
      return new TagScanScreenBinding((ConstraintLayout) rootView, disclaimerText, endGuideline,
          mainLayout, menuItem, navigationButton, startGuideline);
    }
    // Example: if menuItem is absent, id was last set to R.id.menuItem, so that name is reported
    // even though end_guideline and disclaimerText were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

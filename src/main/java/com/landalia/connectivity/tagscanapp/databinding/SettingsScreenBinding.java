/*
 * Holds direct references to the views of the settings_screen layout so callers can reach them
 * without repeated lookups. Both inflate overloads build the view tree and pass it to bind, which
 * finds all eight required child views by ID; an instance exists only once every one of them is
 * present. The root is cast to LinearLayout, so the layout's top element must be of that type. The
 * fields are final, and getRoot returns the same root that bind received.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class SettingsScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout appVersionLayout;

  @NonNull
  public final TextView appVersionTitle;

  @NonNull
  public final TextView appVersionValue;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ImageButton navigationButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tzDescription;

  @NonNull
  public final ImageView tzIcon;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * every argument was found.
   */
  private SettingsScreenBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appVersionLayout, @NonNull TextView appVersionTitle,
      @NonNull TextView appVersionValue, @NonNull ConstraintLayout mainLayout,
      @NonNull ImageButton navigationButton, @NonNull TextView title,
      @NonNull TextView tzDescription, @NonNull ImageView tzIcon) {
    this.rootView = rootView;
    this.appVersionLayout = appVersionLayout;
    this.appVersionTitle = appVersionTitle;
    this.appVersionValue = appVersionValue;
    this.mainLayout = mainLayout;
    this.navigationButton = navigationButton;
    this.title = title;
    this.tzDescription = tzDescription;
    this.tzIcon = tzIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching gives a free-standing view tree whose root has no layout
    // parameters taken from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards lets the parent shape the root's layout
    // parameters while the inflater still returns the layout's own root, not the parent. parent
    // must be non-null whenever attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.settings_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsScreenBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and leaves the block at the first one missing.
    int id;
    // id is assigned just before each lookup, so at a break it names the view that was not found.
    missingId: {
      id = R.id.appVersionLayout;
      LinearLayout appVersionLayout = rootView.findViewById(id);
      if (appVersionLayout == null) {
        break missingId;
      }

      id = R.id.appVersionTitle;
      TextView appVersionTitle = rootView.findViewById(id);
      if (appVersionTitle == null) {
        break missingId;
      }

      id = R.id.appVersionValue;
      TextView appVersionValue = rootView.findViewById(id);
      if (appVersionValue == null) {
        break missingId;
      }

      // mainLayout is searched for like the others. findViewById also matches the view it is
      // called on, so this succeeds whether the ID sits on the root or on a descendant.
      id = R.id.mainLayout;
      ConstraintLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageButton navigationButton = rootView.findViewById(id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tz_description;
      TextView tzDescription = rootView.findViewById(id);
      if (tzDescription == null) {
        break missingId;
      }

      id = R.id.tz_icon;
      ImageView tzIcon = rootView.findViewById(id);
      if (tzIcon == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A root that is not a LinearLayout
      // fails here with ClassCastException, not with the missing-view exception.
      return new SettingsScreenBinding((LinearLayout) rootView, appVersionLayout, appVersionTitle,
          appVersionValue, mainLayout, navigationButton, title, tzDescription, tzIcon);
    }
    // Example: if appVersionValue is absent, id still holds R.id.appVersionValue from the step
    // before the break, so the message reports that resource name and not one of the two views
    // already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

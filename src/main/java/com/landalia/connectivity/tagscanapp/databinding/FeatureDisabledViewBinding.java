/*
 * Inflates or wraps the feature_disabled_view layout and exposes its header and message texts,
 * icon, turn-on button and a permissionLayout handle. bind takes every id from the tagscan
 * package's R class. It checks four children by id in order and throws on the first one missing.
 * permissionLayout is not looked up but is the root itself, so the root must be a
 * LinearLayoutCompat.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;
import com.landalia.connectivity.tagscanapp.view.views.button.TextButton;

public final class FeatureDisabledViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView messageText;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final LinearLayoutCompat permissionLayout;

  @NonNull
  public final ImageView screenIcon;

  @NonNull
  public final TextButton turnOnButton;

  private FeatureDisabledViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView headerText, @NonNull AppCompatTextView messageText,
      @NonNull LinearLayoutCompat permissionLayout, @NonNull ImageView screenIcon,
      @NonNull TextButton turnOnButton) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.messageText = messageText;
    this.permissionLayout = permissionLayout;
    this.screenIcon = screenIcon;
    this.turnOnButton = turnOnButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureDisabledViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureDisabledViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. If attachToParent is true, the root is added to parent before bind runs,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.feature_disabled_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureDisabledViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported.
    int id;
    missingId: {
      id = com.landalia.connectivity.tagscan.R.id.headerText;
      AppCompatTextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = com.landalia.connectivity.tagscan.R.id.messageText;
      AppCompatTextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      // There is no findViewById and no null check here: the root is cast and reused. This step
      // can only fail with a ClassCastException; it never breaks out of the block.
      LinearLayoutCompat permissionLayout = (LinearLayoutCompat) rootView;

      id = com.landalia.connectivity.tagscan.R.id.screenIcon;
      ImageView screenIcon = rootView.findViewById(id);
      if (screenIcon == null) {
        break missingId;
      }

      id = com.landalia.connectivity.tagscan.R.id.turnOnButton;
      TextButton turnOnButton = rootView.findViewById(id);
      if (turnOnButton == null) {
        break missingId;
      }

      return new FeatureDisabledViewBinding((LinearLayoutCompat) rootView, headerText, messageText,
          permissionLayout, screenIcon, turnOnButton);
    }
    // id holds the last id assigned before the break. For example, it holds screenIcon when the
    // icon is absent after both texts were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

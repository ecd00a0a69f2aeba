/*
 * Binds the tag_details_screen layout, whose LinearLayout root contains three text views:
 * tag_serial_number, tag_status and tag_type. The inflate overloads produce the tree and pass it
 * to bind. bind checks the three IDs in that order and builds the object only when all three are
 * found.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class TagDetailsScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tagSerialNumber;

  @NonNull
  public final TextView tagStatus;

  @NonNull
  public final TextView tagType;

  private TagDetailsScreenBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tagSerialNumber, @NonNull TextView tagStatus, @NonNull TextView tagType) {
    this.rootView = rootView;
    this.tagSerialNumber = tagSerialNumber;
    this.tagStatus = tagStatus;
    this.tagType = tagType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagDetailsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagDetailsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView so that bind receives the layout root rather than
    // the parent. attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.tag_details_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagDetailsScreenBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and leaves the block at the first one missing.
    int id;
    // The order of the checks sets which ID is reported when several are missing. With both
    // tag_status and tag_type absent, only tag_status is named.
    missingId: {
      id = R.id.tag_serial_number;
      TextView tagSerialNumber = rootView.findViewById(id);
      if (tagSerialNumber == null) {
        break missingId;
      }

      id = R.id.tag_status;
      TextView tagStatus = rootView.findViewById(id);
      if (tagStatus == null) {
        break missingId;
      }

      id = R.id.tag_type;
      TextView tagType = rootView.findViewById(id);
      if (tagType == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the layout's root is of another type,
      // even when all three text views exist.
      return new TagDetailsScreenBinding((LinearLayout) rootView, tagSerialNumber, tagStatus,
          tagType);
    }
    // The message uses the full resource name of the last ID assigned, which is the view whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

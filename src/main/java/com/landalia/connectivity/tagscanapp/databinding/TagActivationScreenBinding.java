/*
 * Gives typed access to the views of the tag_activation_screen layout, including a custom
 * FeatureDisabledView, result image and text, and instruction texts. The inflate overloads create
 * the tree and delegate to bind. bind resolves nine child views by ID in a fixed order and takes
 * parentLayout as the root itself without a lookup. The finished object holds ten final view
 * references plus the root. The root must be a ConstraintLayout, and every listed ID must exist
 * with the declared type, or binding fails.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;
import com.landalia.connectivity.tagscanapp.view.views.FeatureDisabledView;

public final class TagActivationScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView animationVideoView;

  @NonNull
  public final FeatureDisabledView featureDisabledView;

  @NonNull
  public final TextView instruction;

  @NonNull
  public final LinearLayout instructionLayout;

  /**
   * Refers to the same object as rootView. bind assigns it from the root, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final LinearLayout sensorTagResult;

  @NonNull
  public final TextView subInstruction1;

  @NonNull
  public final TextView subInstruction2;

  @NonNull
  public final ImageView tagResultImage;

  @NonNull
  public final TextView tagResultText;

  private TagActivationScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView animationVideoView, @NonNull FeatureDisabledView featureDisabledView,
      @NonNull TextView instruction, @NonNull LinearLayout instructionLayout,
      @NonNull ConstraintLayout parentLayout, @NonNull LinearLayout sensorTagResult,
      @NonNull TextView subInstruction1, @NonNull TextView subInstruction2,
      @NonNull ImageView tagResultImage, @NonNull TextView tagResultText) {
    this.rootView = rootView;
    this.animationVideoView = animationVideoView;
    this.featureDisabledView = featureDisabledView;
    this.instruction = instruction;
    this.instructionLayout = instructionLayout;
    this.parentLayout = parentLayout;
    this.sensorTagResult = sensorTagResult;
    this.subInstruction1 = subInstruction1;
    this.subInstruction2 = subInstruction2;
    this.tagResultImage = tagResultImage;
    this.tagResultText = tagResultText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagActivationScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagActivationScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards only on request, so bind always gets
    // the layout's own root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.tag_activation_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagActivationScreenBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and leaves the block at the first one missing.
    int id;
    // Lookups run in field order. The first absent view ends the block, and the ones after it are
    // never searched for.
    missingId: {
      id = R.id.animationVideoView;
      ImageView animationVideoView = rootView.findViewById(id);
      if (animationVideoView == null) {
        break missingId;
      }

      id = R.id.featureDisabledView;
      // The found view is assigned to FeatureDisabledView, so an element with this ID of another
      // class fails with ClassCastException and not through the missing-view path.
      FeatureDisabledView featureDisabledView = rootView.findViewById(id);
      if (featureDisabledView == null) {
        break missingId;
      }

      id = R.id.instruction;
      TextView instruction = rootView.findViewById(id);
      if (instruction == null) {
        break missingId;
      }

      id = R.id.instruction_layout;
      LinearLayout instructionLayout = rootView.findViewById(id);
      if (instructionLayout == null) {
        break missingId;
      }

      // No ID is assigned and no break is possible here, so the root can never be reported as
      // missing. If it is not a ConstraintLayout, this cast throws ClassCastException before
      // sensor_tag_result is checked.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.sensor_tag_result;
      LinearLayout sensorTagResult = rootView.findViewById(id);
      if (sensorTagResult == null) {
        break missingId;
      }

      id = R.id.sub_instruction_1;
      TextView subInstruction1 = rootView.findViewById(id);
      if (subInstruction1 == null) {
        break missingId;
      }

      id = R.id.sub_instruction_2;
      TextView subInstruction2 = rootView.findViewById(id);
      if (subInstruction2 == null) {
        break missingId;
      }

      id = R.id.tag_result_image;
      ImageView tagResultImage = rootView.findViewById(id);
      if (tagResultImage == null) {
        break missingId;
      }

      id = R.id.tag_result_text;
      TextView tagResultText = rootView.findViewById(id);
      if (tagResultText == null) {
        break missingId;
      }

      // parentLayout and the first argument are the same object. Both getRoot and parentLayout
      // therefore return the root.
      return new TagActivationScreenBinding((ConstraintLayout) rootView, animationVideoView,
          featureDisabledView, instruction, instructionLayout, parentLayout, sensorTagResult,
          subInstruction1, subInstruction2, tagResultImage, tagResultText);
    }
    // Example: if sub_instruction_2 is absent, the seven lookups before it succeed, id holds
    // R.id.sub_instruction_2 at the break, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

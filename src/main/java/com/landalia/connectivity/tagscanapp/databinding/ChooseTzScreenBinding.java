/*
 * Inflates or wraps the choose_tz_screen layout and keeps typed handles to its search view,
 * LinearLayout, RecyclerView and ProgressBar. Either inflate overload leads to bind, which
 * resolves the four children by id in order. It stops at the first one that is absent and reports
 * it by resource name. The root must be a ConstraintLayout, because bind casts it without
 * checking.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;
import com.landalia.connectivity.tagscanapp.view.TextSearchView;

public final class ChooseTzScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextSearchView actualTextSearchView;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar searchProgress;

  private ChooseTzScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextSearchView actualTextSearchView, @NonNull LinearLayout ll,
      @NonNull RecyclerView recyclerView, @NonNull ProgressBar searchProgress) {
    this.rootView = rootView;
    this.actualTextSearchView = actualTextSearchView;
    this.ll = ll;
    this.recyclerView = recyclerView;
    this.searchProgress = searchProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseTzScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseTzScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added afterwards by addView. So a true
    // attachToParent with a null parent fails at that call.
    View root = inflater.inflate(R.layout.choose_tz_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseTzScreenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the constructor. It leaves id
    // naming the view that was not found.
    missingId: {
      id = R.id.actualTextSearchView;
      TextSearchView actualTextSearchView = rootView.findViewById(id);
      if (actualTextSearchView == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // searchProgress is resolved through the tagscan package's R class, while the other three
      // ids come from this app's R.
      id = com.landalia.connectivity.tagscan.R.id.searchProgress;
      ProgressBar searchProgress = rootView.findViewById(id);
      if (searchProgress == null) {
        break missingId;
      }

      return new ChooseTzScreenBinding((ConstraintLayout) rootView, actualTextSearchView, ll,
          recyclerView, searchProgress);
    }
    // Example: if recyclerView is absent, the two earlier lookups passed and id still holds
    // R.id.recyclerView. Its resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

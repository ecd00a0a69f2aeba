/*
 * Inflates or wraps the layout_search_view layout, exposing its SearchView, its error-message
 * TextView and a container handle. bind resolves the two children by id through the tagscan
 * package's R class. It throws, naming the id, on the first one missing. searchViewContainer is
 * the root itself, so the root must be a LinearLayoutCompat for the casts to pass.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class LayoutSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView searchErrorMsg;

  @NonNull
  public final SearchView searchView;

  /**
   * Refers to the same view as rootView; bind takes it from the root rather than looking it up by
   * id.
   */
  @NonNull
  public final LinearLayoutCompat searchViewContainer;

  private LayoutSearchViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView searchErrorMsg, @NonNull SearchView searchView,
      @NonNull LinearLayoutCompat searchViewContainer) {
    this.rootView = rootView;
    this.searchErrorMsg = searchErrorMsg;
    this.searchView = searchView;
    this.searchViewContainer = searchViewContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only when asked, and parent must then be non-null. bind runs
    // after the add either way.
    View root = inflater.inflate(R.layout.layout_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported.
    int id;
    missingId: {
      id = com.landalia.connectivity.tagscan.R.id.searchErrorMsg;
      TextView searchErrorMsg = rootView.findViewById(id);
      if (searchErrorMsg == null) {
        break missingId;
      }

      id = com.landalia.connectivity.tagscan.R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      // This is only a cast, not a lookup, so a missing id can't come from this step. A root of
      // another type throws ClassCastException instead.
      LinearLayoutCompat searchViewContainer = (LinearLayoutCompat) rootView;

      return new LayoutSearchViewBinding((LinearLayoutCompat) rootView, searchErrorMsg, searchView,
          searchViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

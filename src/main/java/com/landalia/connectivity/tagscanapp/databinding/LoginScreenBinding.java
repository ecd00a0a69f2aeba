/*
 * Inflates or wraps the login_screen layout, a ConstraintLayout holding three guidelines, a
 * disclaimer, an error message text, a password field and a login button. Both inflate overloads
 * reach bind. bind fetches the seven children by id in a fixed order and builds the binding only
 * if every lookup succeeds. Otherwise it throws, naming the first missing id.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class LoginScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final TextView disclaimerText;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView invalidLoginErrorMessage;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final AppCompatEditText password;

  @NonNull
  public final Guideline startGuideline;

  private LoginScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline centerGuideline, @NonNull TextView disclaimerText,
      @NonNull Guideline endGuideline, @NonNull TextView invalidLoginErrorMessage,
      @NonNull Button loginButton, @NonNull AppCompatEditText password,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.centerGuideline = centerGuideline;
    this.disclaimerText = disclaimerText;
    this.endGuideline = endGuideline;
    this.invalidLoginErrorMessage = invalidLoginErrorMessage;
    this.loginButton = loginButton;
    this.password = password;
    this.startGuideline = startGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so parent only supplies layout parameters. The explicit
    // addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.login_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported.
    int id;
    // Each lookup assigns id before findViewById, so on a break id names exactly the view that
    // returned null.
    missingId: {
      // Guideline resource names use underscores, such as center_guideline, while the fields use
      // camel case.
      id = R.id.center_guideline;
      Guideline centerGuideline = rootView.findViewById(id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.disclaimerText;
      TextView disclaimerText = rootView.findViewById(id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      // invalidLoginErrorMessage and password are resolved through the tagscan package's R class;
      // the other five ids come from this app's R.
      id = com.landalia.connectivity.tagscan.R.id.invalidLoginErrorMessage;
      TextView invalidLoginErrorMessage = rootView.findViewById(id);
      if (invalidLoginErrorMessage == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = com.landalia.connectivity.tagscan.R.id.password;
      AppCompatEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      // startGuideline is checked last, so it is reported only when all six earlier views were
      // found.
      id = R.id.start_guideline;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check. Another root type throws
      // ClassCastException here, even after every child was found.
      return new LoginScreenBinding((ConstraintLayout) rootView, centerGuideline, disclaimerText,
          endGuideline, invalidLoginErrorMessage, loginButton, password, startGuideline);
    }
    // Example: with loginButton missing, the four earlier lookups pass and id is R.id.loginButton.
    // Its resource name ends up in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

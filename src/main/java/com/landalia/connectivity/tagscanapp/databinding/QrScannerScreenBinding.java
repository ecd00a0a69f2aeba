/*
 * Inflates or wraps the qr_scanner_screen layout, which holds a camera PreviewView, close and
 * flash buttons, an error text and a barcode text. bind finds five children by id in order and
 * throws, naming the first id not found. It uses the tagscan package's R for flashButton and
 * preview_view and this app's R for the rest. mainScannerView is the root itself, so the root must
 * be a ConstraintLayout.
 */
package com.landalia.connectivity.tagscanapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.landalia.connectivity.tagscanapp.R;

public final class QrScannerScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageButton flashButton;

  /**
   * Same instance as rootView: getRoot and mainScannerView return one object.
   */
  @NonNull
  public final ConstraintLayout mainScannerView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView scanBarcode;

  private QrScannerScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView errorMessage,
      @NonNull ImageButton flashButton, @NonNull ConstraintLayout mainScannerView,
      @NonNull PreviewView previewView, @NonNull TextView scanBarcode) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.errorMessage = errorMessage;
    this.flashButton = flashButton;
    this.mainScannerView = mainScannerView;
    this.previewView = previewView;
    this.scanBarcode = scanBarcode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrScannerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrScannerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters here. When attachToParent is true the root is added
    // afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.qr_scanner_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrScannerScreenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported.
    int id;
    // A break from any check skips the constructor and falls through to the throw below.
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = rootView.findViewById(id);
      if (errorMessage == null) {
        break missingId;
      }

      id = com.landalia.connectivity.tagscan.R.id.flashButton;
      ImageButton flashButton = rootView.findViewById(id);
      if (flashButton == null) {
        break missingId;
      }

      // Taken straight from the root by cast instead of by id, so there is no null check and id is
      // left unchanged.
      ConstraintLayout mainScannerView = (ConstraintLayout) rootView;

      // The resource name is preview_view, while the field is previewView.
      id = com.landalia.connectivity.tagscan.R.id.preview_view;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.scanBarcode;
      TextView scanBarcode = rootView.findViewById(id);
      if (scanBarcode == null) {
        break missingId;
      }

      return new QrScannerScreenBinding((ConstraintLayout) rootView, closeButton, errorMessage,
          flashButton, mainScannerView, previewView, scanBarcode);
    }
    // Example: if flashButton is missing, closeButton and errorMessage were found and id holds the
    // tagscan flashButton id. Its name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

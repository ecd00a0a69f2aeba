/*
 * Declares one method that takes a QrScannerScreen so an implementing component can inject its
 * members.
 */
package com.landalia.connectivity.tagscanapp.view;

public interface QrScannerScreen_GeneratedInjector {
  void injectQrScannerScreen(QrScannerScreen qrScannerScreen);
}

/*
 * Declares one method that takes a TagScanScreen so an implementing component can inject its
 * members.
 */
package com.landalia.connectivity.tagscanapp.view;

public interface TagScanScreen_GeneratedInjector {
  void injectTagScanScreen(TagScanScreen tagScanScreen);
}

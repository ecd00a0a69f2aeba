/*
 * Declares one method that takes a TagScanActivity so an implementing component can inject its
 * members.
 */
package com.landalia.connectivity.tagscanapp.view;

public interface TagScanActivity_GeneratedInjector {
  void injectTagScanActivity(TagScanActivity tagScanActivity);
}

/*
 * Declares one method that takes a TagDetailsScreen so an implementing component can inject its
 * members.
 */
package com.landalia.connectivity.tagscanapp.view;

public interface TagDetailsScreen_GeneratedInjector {
  void injectTagDetailsScreen(TagDetailsScreen tagDetailsScreen);
}

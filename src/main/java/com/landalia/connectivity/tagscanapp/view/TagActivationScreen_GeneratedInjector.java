/*
 * Declares one method that takes a TagActivationScreen so an implementing component can inject its
 * members.
 */
package com.landalia.connectivity.tagscanapp.view;

public interface TagActivationScreen_GeneratedInjector {
  void injectTagActivationScreen(TagActivationScreen tagActivationScreen);
}

/*
 * Declares one method that takes a LoginScreen so an implementing component can inject its
 * members.
 */
package com.landalia.connectivity.tagscanapp.view;

public interface LoginScreen_GeneratedInjector {
  void injectLoginScreen(LoginScreen loginScreen);
}

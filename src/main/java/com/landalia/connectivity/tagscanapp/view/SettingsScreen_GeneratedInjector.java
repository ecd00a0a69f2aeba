/*
 * Declares one method that takes a SettingsScreen so an implementing component can inject its
 * members.
 */
package com.landalia.connectivity.tagscanapp.view;

public interface SettingsScreen_GeneratedInjector {
  void injectSettingsScreen(SettingsScreen settingsScreen);
}

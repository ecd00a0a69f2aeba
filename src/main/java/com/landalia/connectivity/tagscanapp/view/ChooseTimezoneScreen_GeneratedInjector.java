/*
 * Declares one method that takes a ChooseTimezoneScreen so an implementing component can inject
 * its members.
 */
package com.landalia.connectivity.tagscanapp.view;

public interface ChooseTimezoneScreen_GeneratedInjector {
  void injectChooseTimezoneScreen(ChooseTimezoneScreen chooseTimezoneScreen);
}

/*
 * Supplies LoginCredentials objects through Dagger's Factory interface: create always returns the
 * one shared factory, and each get call builds a new instance through newInstance instead of
 * reusing one.
 */
package com.landalia.connectivity.tagscanapp.data;

import dagger.internal.Factory;

public final class LoginCredentials_Factory implements Factory<LoginCredentials> {
  @Override
  public LoginCredentials get() {
    return newInstance();
  }

  public static LoginCredentials_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoginCredentials newInstance() {
    return new LoginCredentials();
  }

  private static final class InstanceHolder {
    private static final LoginCredentials_Factory INSTANCE = new LoginCredentials_Factory();
  }
}

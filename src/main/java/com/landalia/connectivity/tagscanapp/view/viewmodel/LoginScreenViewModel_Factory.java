/*
 * Creates LoginScreenViewModel instances for Dagger from a LoginUseCase provider and a
 * LoginCredentials provider. create stores both providers in a new factory. Each get() reads both
 * providers and forwards the values to newInstance, which calls the constructor, so every call
 * returns a separate view model.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import com.landalia.connectivity.tagscanapp.data.LoginCredentials;
import com.landalia.connectivity.tagscanapp.domain.LoginUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginScreenViewModel_Factory implements Factory<LoginScreenViewModel> {
  private final Provider<LoginUseCase> loginUseCaseProvider;

  private final Provider<LoginCredentials> loginCredentialsProvider;

  public LoginScreenViewModel_Factory(Provider<LoginUseCase> loginUseCaseProvider,
      Provider<LoginCredentials> loginCredentialsProvider) {
    this.loginUseCaseProvider = loginUseCaseProvider;
    this.loginCredentialsProvider = loginCredentialsProvider;
  }

  @Override
  public LoginScreenViewModel get() {
    // Values are fetched in constructor order, use case first and credentials second.
    return newInstance(loginUseCaseProvider.get(), loginCredentialsProvider.get());
  }

  public static LoginScreenViewModel_Factory create(Provider<LoginUseCase> loginUseCaseProvider,
      Provider<LoginCredentials> loginCredentialsProvider) {
    return new LoginScreenViewModel_Factory(loginUseCaseProvider, loginCredentialsProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies.
   */
  public static LoginScreenViewModel newInstance(LoginUseCase loginUseCase,
      LoginCredentials loginCredentials) {
    return new LoginScreenViewModel(loginUseCase, loginCredentials);
  }
}

/*
 * Creates SettingsScreenViewModel instances for Dagger from a CurrentTimezoneUseCase provider and
 * a TimezoneMapper provider. create stores both providers in a new factory. Each get() reads both
 * providers and passes the values to newInstance, which calls the constructor, so each call gives
 * a new view model.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import com.landalia.connectivity.tagscanapp.domain.CurrentTimezoneUseCase;
import com.landalia.connectivity.tagscanapp.view.mapper.TimezoneMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsScreenViewModel_Factory implements Factory<SettingsScreenViewModel> {
  private final Provider<CurrentTimezoneUseCase> useCaseProvider;

  private final Provider<TimezoneMapper> mapperProvider;

  public SettingsScreenViewModel_Factory(Provider<CurrentTimezoneUseCase> useCaseProvider,
      Provider<TimezoneMapper> mapperProvider) {
    this.useCaseProvider = useCaseProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public SettingsScreenViewModel get() {
    // Values are fetched in constructor order, use case first and mapper second.
    return newInstance(useCaseProvider.get(), mapperProvider.get());
  }

  public static SettingsScreenViewModel_Factory create(
      Provider<CurrentTimezoneUseCase> useCaseProvider, Provider<TimezoneMapper> mapperProvider) {
    return new SettingsScreenViewModel_Factory(useCaseProvider, mapperProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies.
   */
  public static SettingsScreenViewModel newInstance(CurrentTimezoneUseCase useCase,
      TimezoneMapper mapper) {
    return new SettingsScreenViewModel(useCase, mapper);
  }
}

/*
 * Creates ChooseTimezoneViewModel instances for Dagger from a TimezoneUseCase provider and a
 * TimezoneMapper provider. create stores both providers in a new factory. Each get() asks both
 * providers for a value and passes them to newInstance, which calls the constructor, so every call
 * yields a new view model.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import com.landalia.connectivity.tagscanapp.domain.TimezoneUseCase;
import com.landalia.connectivity.tagscanapp.view.mapper.TimezoneMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChooseTimezoneViewModel_Factory implements Factory<ChooseTimezoneViewModel> {
  private final Provider<TimezoneUseCase> useCaseProvider;

  private final Provider<TimezoneMapper> timezoneMapperProvider;

  public ChooseTimezoneViewModel_Factory(Provider<TimezoneUseCase> useCaseProvider,
      Provider<TimezoneMapper> timezoneMapperProvider) {
    this.useCaseProvider = useCaseProvider;
    this.timezoneMapperProvider = timezoneMapperProvider;
  }

  @Override
  public ChooseTimezoneViewModel get() {
    // Values are fetched in constructor order, use case first and mapper second.
    return newInstance(useCaseProvider.get(), timezoneMapperProvider.get());
  }

  public static ChooseTimezoneViewModel_Factory create(Provider<TimezoneUseCase> useCaseProvider,
      Provider<TimezoneMapper> timezoneMapperProvider) {
    return new ChooseTimezoneViewModel_Factory(useCaseProvider, timezoneMapperProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies.
   */
  public static ChooseTimezoneViewModel newInstance(TimezoneUseCase useCase,
      TimezoneMapper timezoneMapper) {
    return new ChooseTimezoneViewModel(useCase, timezoneMapper);
  }
}

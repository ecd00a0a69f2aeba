/*
 * Creates TagActivationViewModel instances for Dagger from three providers: a StasUseCase, a
 * BleAvailabilityUseCase and an ActivationErrorMapper. create stores all three in a new factory.
 * Each get() reads every provider once and passes the values to newInstance, which calls the
 * constructor, so each call builds a fresh view model.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel;

import com.landalia.connectivity.tagscanapp.domain.BleAvailabilityUseCase;
import com.landalia.connectivity.tagscanapp.domain.StasUseCase;
import com.landalia.connectivity.tagscanapp.view.mapper.ActivationErrorMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagActivationViewModel_Factory implements Factory<TagActivationViewModel> {
  private final Provider<StasUseCase> useCaseProvider;

  private final Provider<BleAvailabilityUseCase> bleAvailabilityUseCaseProvider;

  private final Provider<ActivationErrorMapper> mapperProvider;

  public TagActivationViewModel_Factory(Provider<StasUseCase> useCaseProvider,
      Provider<BleAvailabilityUseCase> bleAvailabilityUseCaseProvider,
      Provider<ActivationErrorMapper> mapperProvider) {
    this.useCaseProvider = useCaseProvider;
    this.bleAvailabilityUseCaseProvider = bleAvailabilityUseCaseProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public TagActivationViewModel get() {
    // Values are fetched in constructor order: StasUseCase, then the availability use case, then
    // the error mapper. Swapping two providers of different types would not compile.
    return newInstance(useCaseProvider.get(), bleAvailabilityUseCaseProvider.get(), mapperProvider.get());
  }

  public static TagActivationViewModel_Factory create(Provider<StasUseCase> useCaseProvider,
      Provider<BleAvailabilityUseCase> bleAvailabilityUseCaseProvider,
      Provider<ActivationErrorMapper> mapperProvider) {
    return new TagActivationViewModel_Factory(useCaseProvider, bleAvailabilityUseCaseProvider, mapperProvider);
  }

  /**
   * Static entry for callers that already hold all three dependencies and need no providers.
   */
  public static TagActivationViewModel newInstance(StasUseCase useCase,
      BleAvailabilityUseCase bleAvailabilityUseCase, ActivationErrorMapper mapper) {
    return new TagActivationViewModel(useCase, bleAvailabilityUseCase, mapper);
  }
}

/*
 * Exposes the single scoped TimezoneRepository through both of its contracts, so a timezone saved
 * through one contract is seen by code reading through the other.
 */
package com.landalia.connectivity.tagscanapp.di

import com.landalia.connectivity.tagscanapp.data.TimezoneRepository
import com.landalia.connectivity.tagscanapp.domain.CurrentTimezoneRepositoryContract
import com.landalia.connectivity.tagscanapp.domain.TimezoneRepositoryContract

import dagger.Binds
import dagger.Module

@Module
abstract class TimezoneModuleBinding {
    @Binds
    abstract fun bindTimezoneRepository(
        repository: TimezoneRepository
    ): TimezoneRepositoryContract

    @Binds
    abstract fun bindCurrentTimezoneRepository(
        repository: TimezoneRepository
    ): CurrentTimezoneRepositoryContract
}

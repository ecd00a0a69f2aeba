/*
 * Holds the serial number for the tag details screen, which starts at 0 until setSerial replaces
 * it; copy keeps the other fields of TagDetailsScreenState unchanged.
 */
package com.landalia.connectivity.tagscanapp.view.viewmodel

import com.landalia.connectivity.tagscanapp.base.view.viewmodel.BaseStateViewModel
import com.landalia.connectivity.tagscanapp.view.state.TagDetailsScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class TagDetailsScreenViewModel @Inject constructor() : BaseStateViewModel<TagDetailsScreenState>() {
    override val _uiState = MutableStateFlow<TagDetailsScreenState>(TagDetailsScreenState(0))

    fun setSerial(serial: Int) {
        _uiState.value = _uiState.value.copy(serialNumber = serial)
    }
}

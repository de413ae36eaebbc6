package com.zalnodex.sunflower.common.dependency.dagger2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

/**
 * Hands ViewModelProviders the view model the provider builds, so its dependencies come from Dagger.
 */
class ViewModelFactory<VM : ViewModel> @Inject constructor(private val viewModel: Provider<VM>) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel.get() as T
}

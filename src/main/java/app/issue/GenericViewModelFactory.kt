package app.issue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Creates view models by taking them from the given provider.
 */
open class GenericViewModelFactory<Type : ViewModel>(
    private val viewModelProvider: Provider<Type>
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns the provider's instance, so the requested class must
     * match Type or the cast fails at the call site.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return viewModelProvider.get() as T
    }
}

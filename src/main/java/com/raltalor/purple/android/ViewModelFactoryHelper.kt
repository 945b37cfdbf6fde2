/*
 * Wraps a lambda as a ViewModelProvider.Factory; each create() call runs the lambda, ignores
 * modelClass and casts the result unchecked.
 */
package com.raltalor.purple.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <T : ViewModel> viewModelFactory(block: () -> T): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return block.invoke() as T
        }

    }
}

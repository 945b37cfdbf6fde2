/*
 * Events a consent screen flow emits: a view to show, a dismissal, an error, or completion.
 */
package com.raltalor.purple.android.consent

import android.view.View

sealed class ConsentUiEvent {
    data class ShowView(val view: View) : ConsentUiEvent()
    object Dismissed : ConsentUiEvent()
    data class ShowError(val exception: Throwable) : ConsentUiEvent()
    object Completed : ConsentUiEvent()
}

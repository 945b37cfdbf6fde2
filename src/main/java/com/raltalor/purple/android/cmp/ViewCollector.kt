/*
 * Collects consent UI events into a dialog fragment. A view event replaces the container's
 * content, while completion, dismissal or an error, which is logged first, dismisses the fragment.
 */
package com.raltalor.purple.android.cmp

import android.view.ViewGroup

import com.raltalor.purple.android.app.CrashReportManager
import com.raltalor.purple.android.consent.ConsentUiEvent

import kotlinx.coroutines.flow.FlowCollector

class ViewCollector<T>(private val group: ViewGroup, private val fragment: PrivacyManagerDialogFragment) : FlowCollector<ConsentUiEvent> {

    override suspend fun emit(value: ConsentUiEvent) {
        when (value) {
            is ConsentUiEvent.ShowView -> {
                group.removeAllViews()
                // Passing -1 for width and height is MATCH_PARENT, so the view fills the group.
                group.addView(value.view, -1, -1)
            }
            ConsentUiEvent.Completed, ConsentUiEvent.Dismissed -> fragment.dismiss()
            is ConsentUiEvent.ShowError -> {
                CrashReportManager.logException("Error showing privacy manager", value.exception)
                fragment.dismiss()
            }
        }
    }
}

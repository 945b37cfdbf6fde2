package com.raltalor.purple.android.ui.web.catalog

import app.issuecontent.IssueState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the first issue state of each emitted list; empty lists are skipped.
 */
class IssueStateFirstCollector<T>(private val collector: FlowCollector<IssueState>) : FlowCollector<List<IssueState>> {
    override suspend fun emit(value: List<IssueState>) {
        // Only the head is used; later entries in the same list are dropped.
        value.firstOrNull()?.also {
            collector.emit(it)
        }
    }
}

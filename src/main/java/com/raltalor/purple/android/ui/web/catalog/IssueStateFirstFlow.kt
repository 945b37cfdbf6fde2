/*
 * Flow that collects a source of issue-state lists and passes only each list's first element
 * downstream through IssueStateFirstCollector.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.issuecontent.IssueState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IssueStateFirstFlow(private val source: Flow<List<IssueState>>) : Flow<IssueState> {
    override suspend fun collect(collector: FlowCollector<IssueState>) {
        source.collect(IssueStateFirstCollector<List<IssueState>>(collector))
    }
}

/*
 * Turns content package states into issue states: each collect re-collects the source, and
 * IssueStateFlowCollector converts every value with manager.toIssueState using this flow's issue
 * id and position.
 */
package com.raltalor.purple.android.kiosk

import content.manager.ContentPackageState
import app.issuecontent.IssueState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IssueStateFlow(
    private val source: Flow<ContentPackageState>,
    private val manager: PurpleIssueContentManager,
    private val issueId: String,
    private val position: Int,
) : Flow<IssueState> {
    override suspend fun collect(
        collector: FlowCollector<IssueState>
    ) = source.collect(IssueStateFlowCollector(collector, manager, issueId, position))
}

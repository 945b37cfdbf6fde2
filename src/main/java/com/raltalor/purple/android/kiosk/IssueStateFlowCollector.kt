package com.raltalor.purple.android.kiosk

import content.manager.ContentPackageState
import app.issuecontent.IssueState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that converts each content package state and forwards it, in source order, to the
 * downstream collector.
 */
internal class IssueStateFlowCollector(
    private val collector: FlowCollector<IssueState>,
    private val manager: PurpleIssueContentManager,
    private val issueId: String,
    private val position: Int,
) : FlowCollector<ContentPackageState> {

    // Maps each incoming content package state to the issue state and passes it on
    override suspend fun emit(value: ContentPackageState) {
        // A failure in the conversion or downstream emit propagates and ends the source
        // collection.
        collector.emit(manager.toIssueState(value, issueId, position))
    }
}

/*
 * Adapts a source flow to a flow of content package states: each collect re-collects the source
 * through a ContentPackageStateFlowCollector holding the downstream collector, manager, issue id
 * and position.
 */
package com.raltalor.purple.android.kiosk

import content.manager.ContentPackageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContentPackageStateFlow<T>(
    private val source: Flow<T>,
    private val manager: PurpleIssueContentManager,
    private val issueId: String,
    private val position: Int,
) : Flow<ContentPackageState> {
    override suspend fun collect(
        collector: FlowCollector<ContentPackageState>
    ) = source.collect(ContentPackageStateFlowCollector(collector, manager, issueId, position))
}

/*
 * Wraps a source event flow so that each collect call receives only the events whose package id
 * matches issueId. The filter is applied separately for each collector.
 */
package com.raltalor.purple.android.kiosk

import content.manager.ContentPackageEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IssueStateFilterFlow(
    private val source: Flow<ContentPackageEvent>,
    private val issueId: String,
) : Flow<ContentPackageEvent> {

    override suspend fun collect(collector: FlowCollector<ContentPackageEvent>) {
        source.collect(
            IssueStateFilterCollector(
                collector,
                issueId,
            ),
        )
    }
}

/*
 * Turns each content package event for one issue into a state value and emits it downstream, cast
 * to T.
 */
package com.raltalor.purple.android.kiosk

import content.manager.ContentPackageEvent
import kotlinx.coroutines.flow.FlowCollector

class IssueStateMapCollector<T> constructor(
    private val collector: FlowCollector<T?>,
    private val kiosk: PurpleIssueContentManager,
    private val issueId: String,
    private val level: Int,
) : FlowCollector<ContentPackageEvent> {

    override suspend fun emit(value: ContentPackageEvent) {
        val transformed = when (value) {
            is ContentPackageEvent.IssueStateDownloading,
            is ContentPackageEvent.IssueStateInstalled,
            is ContentPackageEvent.IssueStateRemoved,
            is ContentPackageEvent.IssueStateFailed,
                -> {
                // These events carry no state, so the current indexing state for issueId at the
                // given level is read from the content manager.
                kiosk.contentManager.getIndexingState(issueId, level)
            }
            is ContentPackageEvent.IssueStateReady -> {
                value.issueState
            }
        }
        // T is erased at runtime, so this cast checks nothing here.
        @Suppress("UNCHECKED_CAST")
        collector.emit(transformed as T?)
    }
}

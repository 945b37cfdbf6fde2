/*
 * Turns every upstream emission into a fresh read of the package state of issueId at position. The
 * downstream therefore sees the current state each time the source ticks, never the source's own
 * values.
 */
package com.raltalor.purple.android.kiosk

import content.manager.ContentPackageState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that, for each value of the source, reads the package state of issueId at position and
 * forwards it to the downstream collector; a package not stored is NotInstalled.
 */
internal class ContentPackageStateFlowCollector<T>(
    private val collector: FlowCollector<ContentPackageState>,
    private val manager: PurpleIssueContentManager,
    private val issueId: String,
    private val position: Int,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit(
            manager.contentManager.getPackageState(issueId, position) ?: ContentPackageState.NotInstalled
        )
    }
}

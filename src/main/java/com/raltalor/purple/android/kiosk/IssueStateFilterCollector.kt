/*
 * Passes a content package event on to the wrapped collector only when the event's package id
 * equals issueId, and drops every other event. IssueStateFilterFlow wraps each downstream
 * collector in one of these, so a flow of events for many packages narrows to one issue.
 */
package com.raltalor.purple.android.kiosk

import content.manager.ContentPackageEvent
import kotlinx.coroutines.flow.FlowCollector

class IssueStateFilterCollector(
    private val collector: FlowCollector<ContentPackageEvent>,
    private val issueId: String,
) : FlowCollector<ContentPackageEvent> {

    override suspend fun emit(value: ContentPackageEvent) {
        // The when has no else branch, so each new event subtype needs a branch here.
        val filter = when (value) {
            is ContentPackageEvent.IssueStateDownloading -> {
                value.contentPackage.id == issueId
            }
            is ContentPackageEvent.IssueStateInstalled -> {
                value.contentPackage.id == issueId
            }
            is ContentPackageEvent.IssueStateFailed -> {
                value.contentPackage.id == issueId
            }
            is ContentPackageEvent.IssueStateReady -> {
                value.contentPackage.id == issueId
            }
            is ContentPackageEvent.IssueStateRemoved -> {
                value.contentPackage.id == issueId
            }
        }
        if (filter) {
            collector.emit(value)
        }
    }
}

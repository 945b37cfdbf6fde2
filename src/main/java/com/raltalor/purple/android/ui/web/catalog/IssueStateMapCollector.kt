/*
 * Collector adapter that converts each received issue state into a catalog issue state for the
 * stored publication id and hands it to the downstream collector.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.CatalogIssueState
import app.catalog.model.toCatalogIssueState
import app.issuecontent.IssueState
import kotlinx.coroutines.flow.FlowCollector

class IssueStateMapCollector<T>(
    private val collector: FlowCollector<CatalogIssueState>,
    private val publicationId: String
) : FlowCollector<IssueState> {
    override suspend fun emit(value: IssueState) {
        collector.emit(value.toCatalogIssueState(publicationId))
    }
}

/*
 * Flow that maps an issue-state source to catalog issue states; each collect runs the source
 * through IssueStateMapCollector, giving one converted emission per source value.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.model.CatalogIssueState
import app.issuecontent.IssueState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IssueStateMapFlow(
    private val source: Flow<IssueState>,
    private val publicationId: String
) : Flow<CatalogIssueState> {
    override suspend fun collect(collector: FlowCollector<CatalogIssueState>) {
        source.collect(IssueStateMapCollector<IssueState>(collector, publicationId))
    }
}

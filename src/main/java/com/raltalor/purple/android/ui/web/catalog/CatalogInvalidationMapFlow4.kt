/*
 * Exposes account events as a Unit flow, emitting once downstream for every event the upstream
 * produces.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.account.AccountEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatalogInvalidationMapFlow4(
    private val upstream: Flow<AccountEvent>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(CatalogInvalidationMapCollector4(collector))
    }
}

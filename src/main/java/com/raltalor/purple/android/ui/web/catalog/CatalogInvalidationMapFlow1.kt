/*
 * Exposes a login-state pair flow as a flow of Unit signals, one per pair, through a new mapping
 * collector for each collection.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatalogInvalidationMapFlow1(
    private val upstream: Flow<Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(CatalogInvalidationMapCollector1(collector))
    }
}

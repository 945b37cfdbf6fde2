/*
 * Wraps a flow of login-state pairs so each collection sees only catalog-invalidating transitions.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatalogInvalidationFilterFlow(
    private val upstream: Flow<Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>>,
) : Flow<Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>> {
    override suspend fun collect(
        collector: FlowCollector<Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>>,
    ) {
        // Each collect starts a fresh upstream collection, and the filter keeps no state across
        // them.
        upstream.collect(CatalogInvalidationFilterCollector(collector))
    }
}

/*
 * Turns each login-state pair into a Unit signal for the downstream collector, discarding the
 * states themselves.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager
import kotlinx.coroutines.flow.FlowCollector

class CatalogInvalidationMapCollector1(
    private val downstream: FlowCollector<Unit>,
) : FlowCollector<Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>> {
    override suspend fun emit(value: Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>) {
        // Downstream failures propagate back into the upstream collection.
        downstream.emit(Unit)
    }
}

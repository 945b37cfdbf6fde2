/*
 * Passes on only the login-state transitions that invalidate the catalog, dropping every other
 * pair before it reaches the downstream collector.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager
import kotlinx.coroutines.flow.FlowCollector

class CatalogInvalidationFilterCollector(
    private val downstream: FlowCollector<Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>>,
) : FlowCollector<Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>> {
    override suspend fun emit(value: Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>) {
        // The pair is read as previous state then new state, so order inside the pair matters.
        val (from, to) = value
        // Only a finished logout, a finished login or a login turning invalid passes on.
        val matches =
            (from == EntitlementManager.LoginState.LOGGING_OUT && to == EntitlementManager.LoginState.LOGGED_OUT) ||
                (from == EntitlementManager.LoginState.LOGGING_IN && to == EntitlementManager.LoginState.LOGGED_IN) ||
                (from == EntitlementManager.LoginState.LOGGED_IN && to == EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS)
        // A pair such as (LOGGED_IN, LOGGED_OUT) is dropped, while (LOGGING_OUT, LOGGED_OUT) is
        // emitted unchanged.
        if (matches) downstream.emit(value)
    }
}

/*
 * Suspend reducer that keeps a two-slot window of login states, with the (accumulator, value) ->
 * accumulator shape used for fold- or scan-style accumulation.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginStateChange

/**
 * Returns a pair of the latest two login states.
 */
class EntitlementChangesCombiner : suspend (Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>, LoginStateChange) -> Pair<EntitlementManager.LoginState, EntitlementManager.LoginState> {

    /**
     * Example: (A, B) with a change carrying C yields (B, C), so A is dropped.
     */
    override suspend fun invoke(loginStates: Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>, entitlement: LoginStateChange) =
        loginStates.second to entitlement.loginState
}

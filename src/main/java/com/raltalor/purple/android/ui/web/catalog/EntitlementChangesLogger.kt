/*
 * Suspend callback that takes a pair of login states, ignores the pair's contents and logs the
 * fixed entitlement-changed debug message.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.entitlement.EntitlementManager

class EntitlementChangesLogger : suspend (Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>) -> Unit {
    override suspend fun invoke(pair: Pair<EntitlementManager.LoginState, EntitlementManager.LoginState>) {
        CatalogJavaScriptInterface.logger.debug(EntitlementChangedMessage)
    }
}

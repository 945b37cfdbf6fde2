/*
 * Suspend callback that logs each received account event at debug level, wrapped in
 * AccountChangedMessage.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.account.AccountEvent

class AccountChangesListener : suspend (AccountEvent) -> Unit {
    override suspend fun invoke(accountEvent: AccountEvent) {
        CatalogJavaScriptInterface.logger.debug(AccountChangedMessage(accountEvent))
    }
}

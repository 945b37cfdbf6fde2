/*
 * Suspend callback for subscription code changes, with the manager imported under an alias; it
 * ignores the payload and logs a fixed debug message.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager

class SubscriptionCodeChangesListener : suspend (SubscriptionCodeManager.SubscriptionCodesChanged) -> Unit {
    override suspend fun invoke(changes: SubscriptionCodeManager.SubscriptionCodesChanged) {
    CatalogJavaScriptInterface.logger.debug(SubscriptionCodeChangesMessage)
}
}

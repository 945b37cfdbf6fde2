/*
 * Suspend callback that ignores the purchase event's contents and logs the fixed purchases-changed
 * debug message.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.purchases.BillingService

class PurchasesListener : suspend (BillingService.PurchaseEvent) -> Unit {
    override suspend fun invoke(purchaseEvent: BillingService.PurchaseEvent) {
    CatalogJavaScriptInterface.logger.debug(PurchasesChangedMessage)
}
}

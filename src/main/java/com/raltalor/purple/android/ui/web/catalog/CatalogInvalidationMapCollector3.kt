/*
 * Reduces each subscription-codes change to a Unit signal for the downstream collector, and the
 * change's contents are ignored.
 */
package com.raltalor.purple.android.ui.web.catalog

import kotlinx.coroutines.flow.FlowCollector
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager

class CatalogInvalidationMapCollector3(
    private val downstream: FlowCollector<Unit>,
) : FlowCollector<SubscriptionCodeManager.SubscriptionCodesChanged> {
    override suspend fun emit(value: SubscriptionCodeManager.SubscriptionCodesChanged) {
        // One signal per incoming change.
        downstream.emit(Unit)
    }
}

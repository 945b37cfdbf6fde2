/*
 * Turns every purchase event into a Unit signal, so downstream learns only that a purchase event
 * occurred.
 */
package com.raltalor.purple.android.ui.web.catalog

import kotlinx.coroutines.flow.FlowCollector
import app.purchases.BillingService

class CatalogInvalidationMapCollector2(
    private val downstream: FlowCollector<Unit>,
) : FlowCollector<BillingService.PurchaseEvent> {
    override suspend fun emit(value: BillingService.PurchaseEvent) {
        downstream.emit(Unit)
    }
}

/*
 * Exposes purchase events as Unit signals, wrapping each collector so every upstream event yields
 * exactly one emission.
 */
package com.raltalor.purple.android.ui.web.catalog

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.purchases.BillingService

class CatalogInvalidationMapFlow2(
    private val upstream: Flow<BillingService.PurchaseEvent>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(CatalogInvalidationMapCollector2(collector))
    }
}

/*
 * Exposes subscription-codes changes as Unit signals, and each collect call starts its own
 * upstream collection with a fresh mapping collector.
 */
package com.raltalor.purple.android.ui.web.catalog

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager

class CatalogInvalidationMapFlow3(
    private val upstream: Flow<SubscriptionCodeManager.SubscriptionCodesChanged>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(CatalogInvalidationMapCollector3(collector))
    }
}

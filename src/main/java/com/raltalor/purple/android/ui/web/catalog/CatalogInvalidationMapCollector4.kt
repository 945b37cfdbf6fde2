/*
 * Reduces each account event to a Unit signal, discarding the event's content before passing it
 * downstream.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.account.AccountEvent
import kotlinx.coroutines.flow.FlowCollector

class CatalogInvalidationMapCollector4(
    private val downstream: FlowCollector<Unit>,
) : FlowCollector<AccountEvent> {
    override suspend fun emit(value: AccountEvent) {
        downstream.emit(Unit)
    }
}

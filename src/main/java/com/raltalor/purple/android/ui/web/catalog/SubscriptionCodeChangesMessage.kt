/*
 * Supplies a fixed debug message noting that subscription code changes invalidated the catalog.
 */
package com.raltalor.purple.android.ui.web.catalog

object SubscriptionCodeChangesMessage : Function0<String> {
    override fun invoke() = "Subscription codes changes -> catalog invalidated"
}

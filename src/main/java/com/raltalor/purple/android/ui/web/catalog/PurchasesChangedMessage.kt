/*
 * Supplies a fixed debug message noting that changed purchases invalidated the catalog.
 */
package com.raltalor.purple.android.ui.web.catalog

object PurchasesChangedMessage : Function0<String> {
    override fun invoke() = "Purchases changed -> catalog invalidated"
}

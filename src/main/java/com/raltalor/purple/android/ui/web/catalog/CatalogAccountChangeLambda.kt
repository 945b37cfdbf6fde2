/*
 * Builds, on invoke, a message naming an account event and catalog invalidation.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.account.AccountEvent

internal class CatalogAccountChangeLambda(
    private val event: AccountEvent,
) : () -> String {
    override fun invoke() = "Account event $event -> catalog invalidated"
}

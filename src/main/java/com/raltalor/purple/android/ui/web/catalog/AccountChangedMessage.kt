/*
 * Builds a log message from an account event's string form whenever it is invoked.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.account.AccountEvent

class AccountChangedMessage(private val accountEvent: AccountEvent) : Function0<String> {
    override fun invoke() = "$accountEvent"
}

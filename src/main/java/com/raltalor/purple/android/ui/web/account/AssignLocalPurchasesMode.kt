/*
 * Carries no data or behaviour, only its three constants in this order.
 */
package com.raltalor.purple.android.ui.web.account

/**
 * The assignment mode a web page asks for in `_account.assignLocalPurchases`.
 */
enum class AssignLocalPurchasesMode {
    ASSIGN,
    REASSIGN,
    UNASSIGNED
}

package com.raltalor.purple.android.ui.web.account

/**
 * How _account.assignLocalPurchases treats the purchases made on this device: assign them to the
 * account, move them from another account to it, or take them off any account.
 */
enum class AssignLocalPurchasesMode {
    ASSIGN,
    REASSIGN,
    UNASSIGNED,
}

/*
 * Names the reasons the catalog can give for rejecting a purchase assignment.
 */
package com.raltalor.purple.android.account

/**
 * Why the catalog refused to assign the local purchases to the account.
 */
enum class AssignLocalPurchasesErrorCause {
    INVALID_ACCOUNT_TOKEN,
    UNSUPPORTED_ACCOUNT_TOKEN,
    UNKNOWN
}

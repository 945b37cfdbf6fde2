/*
 * Common parent for the account errors, carrying an optional message and cause.
 */
package com.raltalor.purple.android.account

abstract class AccountException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

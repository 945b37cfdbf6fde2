/*
 * Thrown by login when user data is already stored.
 */
package com.raltalor.purple.android.account

class AlreadyLoggedInException(message: String? = null, cause: Throwable? = null) :
    AccountException(message, cause)

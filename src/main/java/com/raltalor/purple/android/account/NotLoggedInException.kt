/*
 * Thrown by logout and purchase assignment when no user data is stored.
 */
package com.raltalor.purple.android.account

class NotLoggedInException(message: String? = null, cause: Throwable? = null) :
    AccountException(message, cause)

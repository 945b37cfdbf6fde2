package com.raltalor.purple.android.entitlement

/**
 * A login was asked for while a user is logged in.
 */
class AlreadyLoggedInError(override val message: String = "A user is already logged in") : Exception(message)

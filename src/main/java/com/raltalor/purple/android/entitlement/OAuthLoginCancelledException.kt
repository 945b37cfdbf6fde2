package com.raltalor.purple.android.entitlement

/**
 * An OAuth login ended without the user having logged in.
 */
class OAuthLoginCancelledException(override val message: String = "OAuth login cancelled") : Exception(message)

package com.raltalor.purple.android.entitlement

/**
 * An entitlement login or session refresh was refused or failed, for the reason [errorCode].
 */
class EntitlementLoginFailedException(
    val errorCode: EntitlementErrorCode,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)

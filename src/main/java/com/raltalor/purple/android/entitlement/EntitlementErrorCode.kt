/*
 * Names must equal the server's error code strings exactly, since the entitlement manager maps a
 * failure by comparing them with the server's error code; renaming a value breaks that mapping.
 */
package com.raltalor.purple.android.entitlement

/**
 * Why an entitlement login failed, as the entitlement server names it (or ERROR_NETWORK when it
 * could not be reached).
 */
enum class EntitlementErrorCode {
    WRONG_PASSWORD_OR_USERNAME,
    AUTHENTICATION_ERROR,
    WRONG_PASSWORD,
    INSTALLATION_LIMIT_EXCEEDED,
    USER_DEACTIVATED,
    PARAMETER_ERROR_IN_REMOTE_SYSTEM,
    SYSTEM_ERROR_IN_REMOTE_SYSTEM,
    UNKNOWN_ERROR,
    ERROR_NETWORK
}

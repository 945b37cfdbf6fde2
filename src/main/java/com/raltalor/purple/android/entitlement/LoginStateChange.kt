package com.raltalor.purple.android.entitlement

/**
 * A login state change, specifying the state and reason for the change.
 *
 * @property [loginState]   the state of the current user login status
 * @property [reason]       the reason for the login state
 */
data class LoginStateChange(
    /**
     * The state of the current user login status.
     */
    val loginState: EntitlementManager.LoginState,
    /**
     * The reason for the login state change.
     */
    val reason: EntitlementManager.LoginStateChangeReason
)

/*
 * Failed login outcomes: an error with an optional cause, or cancellation.
 */
package com.raltalor.purple.android.entitlement

sealed class LoginFailure : LoginOutcome {

    data class Error(val message: String, val cause: Throwable? = null) : LoginFailure()

    object Cancelled : LoginFailure()
}

/*
 * Common type for login outcomes; LoginFailure is one implementing branch.
 */
package com.raltalor.purple.android.entitlement

sealed interface LoginOutcome

/*
 * Stores the user's role list through setRoles and publishes the current list to collectors
 * through getRoles.
 */
package com.raltalor.purple.android.entitlement

import kotlinx.coroutines.flow.StateFlow

/**
 * The roles of the app's user, which decide what content it may open.
 */
interface UserManager {

    fun setRoles(roles: List<String>)

    fun getRoles(): StateFlow<List<String>>
}

/*
 * Keeps the user's roles in a state flow, loaded at construction from a comma-joined preference
 * string and written back there on every setRoles call. An empty list is replaced by
 * ROLE_ANONYMOUS, which is also the default when nothing is stored.
 */
package com.raltalor.purple.android.entitlement

import com.google.common.base.Joiner
import com.google.common.base.Splitter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.persistence.PersistentDataService
import mu.KLogging

class PurpleUserManager(private val persistentDataService: PersistentDataService) : UserManager {

    private val rolesFlow = MutableStateFlow(
        Splitter.on(',').splitToList(
            persistentDataService.getString(PREF_USER_ROLES, ROLE_ANONYMOUS) ?: ""
        )
    )

    override fun setRoles(roles: List<String>) {
        if (roles.isEmpty()) {
            rolesFlow.value = listOf(ROLE_ANONYMOUS)
        } else {
            rolesFlow.value = roles
        }
        // Example: ["editor", "admin"] is stored as "editor,admin" and splits back into the same
        // list on the next construction.
        persistentDataService.putString(PREF_USER_ROLES, Joiner.on(',').join(rolesFlow.value))
        logger.warn { "New user roles: ${rolesFlow.value}" }
    }

    override fun getRoles(): StateFlow<List<String>> = rolesFlow.asStateFlow()

    companion object : KLogging() {

        private const val PREF_USER_ROLES = "PREF_USER_ROLES"
        private const val ROLE_ANONYMOUS = "ROLE_ANONYMOUS"
    }
}

/*
 * Read-only view of app identity, URLs, login and entitlement flags and the current remote config,
 * implemented by AppConfigManager, which backs configFlow with a MutableStateFlow.
 */
package com.raltalor.purple.android.config

import kotlinx.coroutines.flow.StateFlow

interface AppConfigProvider {

    val appId: String

    val appVersion: String

    val loginUrl: String?

    val termsUrl: String?

    val privacyUrl: String?

    fun isLoginRequired(): Boolean

    fun isAutoLogin(): Boolean

    fun isOAuthEntitlement(): Boolean

    fun isFrontChannelLogoutEnabled(): Boolean

    val managerBaseUrl: String

    fun getComponentVersions(): Map<String, String>

    val releaseMode: ReleaseMode

    val configFlow: StateFlow<AppConfig?>

    val appConfig: AppConfig?
}

/*
 * Builds a new HtmlEntitlementLoginFragmentViewModel on every create call, handing it the caller's
 * login mode together with the config provider and entitlement manager injected into this factory.
 */
package com.raltalor.purple.android.ui.entitlement

import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import javax.inject.Inject

/**
 * Creates the login screen's view model for the [LoginMode] the screen was opened with.
 */
class LoginViewModelFactory @Inject constructor(
    private val configurationManager: AppConfigProvider,
    private val entitlementManager: EntitlementManager
) {

    fun create(loginMode: LoginMode) = HtmlEntitlementLoginFragmentViewModel(loginMode, configurationManager, entitlementManager)
}

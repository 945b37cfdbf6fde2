/*
 * Reads the login screen's navigation arguments from a Bundle, with the default mode when the
 * argument is absent.
 */
package com.raltalor.purple.android.ui.entitlement

import android.os.Bundle
import androidx.navigation.NavArgs
import com.raltalor.purple.android.entitlement.LoginMode

/**
 * The arguments of the entitlementLogin destination: the [loginMode], MANUAL_LOGIN when none is given.
 */
data class HtmlEntitlementLoginFragmentArgs(
    val loginMode: LoginMode = LoginMode.MANUAL_LOGIN
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HtmlEntitlementLoginFragmentArgs {
            // Set before reading, so the serialized LoginMode is resolved with this app's class
            // loader.
            bundle.classLoader = HtmlEntitlementLoginFragmentArgs::class.java.classLoader
            // A missing key yields null, which returns the default MANUAL_LOGIN. A value of
            // another type fails the cast.
            val loginMode = bundle.getSerializable("loginMode") as LoginMode?
                ?: return HtmlEntitlementLoginFragmentArgs()
            return HtmlEntitlementLoginFragmentArgs(loginMode)
        }
    }
}

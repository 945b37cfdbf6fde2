/*
 * Builds the navigation actions the splash screen can take, each pairing an action id with a
 * Bundle of arguments. The private constructor and private direction classes mean callers get
 * these only as NavDirections from the companion factories. The argument keys written here must
 * match those the destinations read; for example, "response_code" is the key
 * AppStatusErrorDialogFragmentArgs.fromBundle requires. Being data classes, two directions with
 * equal arguments compare equal.
 */
package com.raltalor.purple.android.ui.splash

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.status.AppGuardResponseCode
import java.io.Serializable
import com.raltalor.purple.android.R.id as IdResources

class SplashDirections private constructor() {

    private data class NavigateToOnboarding(private val manualMode: Boolean = true) :
        NavDirections {
        override fun getActionId(): Int = IdResources.toOnboarding

        override fun getArguments(): Bundle {
            @Suppress("LocalVariableName") val __result = Bundle()
            // The destination reads this flag under the exact key "manualMode".
            __result.putBoolean("manualMode", this.manualMode)
            return __result
        }
    }

    private data class NavigateToEntitlementLogin(
        private val loginMode: LoginMode = LoginMode.MANUAL_LOGIN
    ) : NavDirections {
        override fun getActionId(): Int = IdResources.toEntitlementLogin

        override fun getArguments(): Bundle {
            @Suppress("LocalVariableName") val __result = Bundle()
            // LoginMode is stored as Parcelable when it implements that interface, otherwise as
            // Serializable; if it is neither, the bundle is returned without a "loginMode" entry
            // and no error is raised.
            if (Parcelable::class.java.isAssignableFrom(LoginMode::class.java)) {
                __result.putParcelable("loginMode", this.loginMode as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(LoginMode::class.java)) {
                __result.putSerializable("loginMode", this.loginMode as Serializable)
            }
            return __result
        }
    }

    private data class NavigateToAppStatusErrorDialog(
        private val responseCode: AppGuardResponseCode
    ) : NavDirections {
        override fun getActionId(): Int = IdResources.toAppStatusErrorDialog

        override fun getArguments(): Bundle {
            @Suppress("LocalVariableName") val __result = Bundle()
            // Parcelable is checked first; an enum code fails that check and is stored through the
            // Serializable branch.
            if (Parcelable::class.java.isAssignableFrom(AppGuardResponseCode::class.java)) {
                __result.putParcelable("response_code", this.responseCode as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(AppGuardResponseCode::class.java)) {
                __result.putSerializable("response_code", this.responseCode as Serializable)
            } else {
                throw UnsupportedOperationException(
                    AppGuardResponseCode::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            return __result
        }
    }

    companion object {
        /**
         * Each factory wraps its argument in the matching private direction, so the action id and
         * the argument key always go together.
         */
        fun toOnboarding(manualMode: Boolean): NavDirections =
            NavigateToOnboarding(manualMode)
        fun toEntitlementLogin(loginMode: LoginMode): NavDirections =
            NavigateToEntitlementLogin(loginMode)
        fun toAppStatusErrorDialog(responseCode: AppGuardResponseCode): NavDirections =
            NavigateToAppStatusErrorDialog(responseCode)
    }
}

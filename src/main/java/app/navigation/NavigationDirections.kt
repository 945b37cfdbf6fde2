/*
 * Builds the NavDirections used to move between app screens through the companion Factory, which
 * is the only way in because the outer class has a private constructor and the argument-carrying
 * types are private. Screens without arguments get an ActionOnlyNavDirections holding just an
 * action id. The other screens get a private data class that stores its values and packs them into
 * a fresh Bundle each time getArguments is called. Parcelable or Serializable storage is chosen by
 * checking the declared class, so every instance of a type takes the same branch.
 */
package app.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.web.WebFragmentContext
import java.io.Serializable

class NavigationDirections private constructor() {

    /**
     * Named Factory, so Java callers reach these as NavigationDirections.Factory, while Kotlin
     * callers call them on NavigationDirections directly.
     */
    companion object Factory {

        /**
         * Action-only directions give the destination an empty argument Bundle, so nothing beyond
         * the action id is passed.
         */
        fun home(): NavDirections {
            return ActionOnlyNavDirections(IdResources.navigateToHome)
        }

        fun splash(): NavDirections {
            return ActionOnlyNavDirections(IdResources.navigateToSplash)
        }

        fun actionCmpSettings(): NavDirections {
            return ActionOnlyNavDirections(IdResources.actionCmpSettings)
        }

        /**
         * optionalExtras may be null; it is still written under its key, as a null value.
         */
        fun openContent(
            openContentParams: OpenContentParams,
            optionalExtras: Bundle?
        ): NavDirections {
            return NavigateToContent(openContentParams, optionalExtras)
        }

        /**
         * Both login directions carry the same loginMode argument and differ only in their action
         * id.
         */
        fun entitlementLogin(loginMode: LoginMode): NavDirections {
            return NavigateToEntitlementLogin(loginMode)
        }

        fun entitlementReloginForce(loginMode: LoginMode): NavDirections {
            return NavigateToEntitlementReloginForce(loginMode)
        }

        fun settings(): NavDirections {
            return ActionOnlyNavDirections(IdResources.navigateToSettings)
        }

        fun about(): NavDirections {
            return ActionOnlyNavDirections(IdResources.navigateToAbout)
        }

        fun onboarding(manualMode: Boolean): NavDirections {
            return NavigateToOnboarding(manualMode)
        }

        fun help(): NavDirections {
            return ActionOnlyNavDirections(IdResources.navigateToHelp)
        }

        fun account(): NavDirections {
            return ActionOnlyNavDirections(IdResources.navigateToAccount)
        }

        fun logout(): NavDirections {
            return ActionOnlyNavDirections(IdResources.navigateToLogout)
        }

        fun legal(): NavDirections {
            return ActionOnlyNavDirections(IdResources.navigateToLegal)
        }

        /**
         * Only url is required; with all defaults, for example web("u"), the Bundle holds null
         * actionUrl, title and webFragmentContext, showStatusBar true and the other five flags
         * false.
         */
        fun web(
            url: String,
            actionUrl: String? = null,
            title: String? = null,
            showTitleBar: Boolean = false,
            showAppLogo: Boolean = false,
            showStatusBar: Boolean = true,
            showControls: Boolean = false,
            allowOpenExternal: Boolean = false,
            disableAppMenu: Boolean = false,
            webFragmentContext: WebFragmentContext? = null
        ): NavDirections {
            // Arguments are passed by position, so their order must match the NavigateToWeb
            // constructor; swapping two Boolean parameters would still compile.
            return NavigateToWeb(
                url,
                actionUrl,
                title,
                showTitleBar,
                showAppLogo,
                showStatusBar,
                showControls,
                allowOpenExternal,
                disableAppMenu,
                webFragmentContext
            )
        }
    }

    /**
     * As a data class it compares equal on params and extras only; destinationId is declared in
     * the body, so it takes no part in equals or hashCode.
     */
    private data class NavigateToContent(
        val openContentParams: OpenContentParams,
        val optionalExtras: Bundle?
    ) : NavDirections {
        /**
         * Fixed resource id that getActionId returns unchanged.
         */
        private val destinationId = IdResources.navigateToContent

        /**
         * Builds a new Bundle on every call, so changes to a returned Bundle do not carry into
         * later calls.
         */
        override fun getArguments(): Bundle
            {
                val bundle = Bundle()
                // The check is on the declared OpenContentParams class, not on the instance. If
                // that class implements neither interface, every call throws instead of
                // navigating.
                if (Parcelable::class.java.isAssignableFrom(OpenContentParams::class.java)) {
                    bundle.putParcelable("openContentParams", this.openContentParams as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(OpenContentParams::class.java)) {
                    bundle.putSerializable(
                        "openContentParams",
                        this.openContentParams as Serializable
                    )
                } else {
                    throw UnsupportedOperationException(
                        OpenContentParams::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // Bundle implements Parcelable, so this first branch is taken; the nullable cast
                // lets a null optionalExtras be stored as null rather than failing.
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                    bundle.putParcelable("optionalExtras", this.optionalExtras as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                    bundle.putSerializable("optionalExtras", this.optionalExtras as Serializable?)
                } else {
                    throw UnsupportedOperationException(
                        Bundle::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return bundle
            }

        override fun getActionId(): Int
            = this.destinationId
    }

    private data class NavigateToEntitlementLogin(
        val loginMode: LoginMode = LoginMode.MANUAL_LOGIN
    ) : NavDirections {
        private val destinationId = IdResources.navigateToEntitlementLogin

        override fun getArguments(): Bundle
            {
                val bundle = Bundle()
                // There is no else branch here, so if LoginMode implemented neither interface the
                // Bundle would come back without a loginMode entry instead of throwing.
                if (Parcelable::class.java.isAssignableFrom(LoginMode::class.java)) {
                    bundle.putParcelable("loginMode", this.loginMode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginMode::class.java)) {
                    bundle.putSerializable("loginMode", this.loginMode as Serializable)
                }
                return bundle
            }

        override fun getActionId(): Int
            = this.destinationId
    }

    /**
     * Same argument and packing as NavigateToEntitlementLogin; only the action id differs.
     */
    private data class NavigateToEntitlementReloginForce(
        val loginMode: LoginMode = LoginMode.MANUAL_LOGIN
    ) : NavDirections {
        private val destinationId = IdResources.navigateToEntitlementReloginForce

        override fun getArguments(): Bundle
            {
                val bundle = Bundle()
                if (Parcelable::class.java.isAssignableFrom(LoginMode::class.java)) {
                    bundle.putParcelable("loginMode", this.loginMode as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginMode::class.java)) {
                    bundle.putSerializable("loginMode", this.loginMode as Serializable)
                }
                return bundle
            }

        override fun getActionId(): Int
            = this.destinationId
    }

    private data class NavigateToOnboarding(val manualMode: Boolean = true) : NavDirections {
        private val destinationId = IdResources.navigateToOnboarding

        override fun getArguments(): Bundle
            {
                val bundle = Bundle()
                // Stored as a primitive boolean, so no interface check is needed.
                bundle.putBoolean("manualMode", this.manualMode)
                return bundle
            }

        override fun getActionId(): Int
            = this.destinationId
    }

    private data class NavigateToWeb(
        val url: String,
        val actionUrl: String?,
        val title: String?,
        val showTitleBar: Boolean,
        val showAppLogo: Boolean,
        val showStatusBar: Boolean,
        val showControls: Boolean,
        val allowOpenExternal: Boolean,
        val disableAppMenu: Boolean,
        val webFragmentContext: WebFragmentContext?
    ) : NavDirections {
        private val destinationId = IdResources.navigateToWeb

        override fun getArguments(): Bundle
            {
                val bundle = Bundle()
                // putString accepts null, so a null actionUrl or title is stored under its key
                // rather than left out.
                bundle.putString("url", this.url)
                bundle.putString("actionUrl", this.actionUrl)
                bundle.putString("title", this.title)
                bundle.putBoolean("showTitleBar", this.showTitleBar)
                bundle.putBoolean("showAppLogo", this.showAppLogo)
                bundle.putBoolean("showStatusBar", this.showStatusBar)
                bundle.putBoolean("showControls", this.showControls)
                bundle.putBoolean("allowOpenExternal", this.allowOpenExternal)
                bundle.putBoolean("disableAppMenu", this.disableAppMenu)
                // The nullable cast lets a null webFragmentContext be stored as null; if
                // WebFragmentContext implemented neither interface, the key would be left out.
                if (Parcelable::class.java.isAssignableFrom(WebFragmentContext::class.java)) {
                    bundle.putParcelable("webFragmentContext", this.webFragmentContext as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(WebFragmentContext::class.java)) {
                    bundle.putSerializable(
                        "webFragmentContext",
                        this.webFragmentContext as Serializable?
                    )
                }
                return bundle
            }

        override fun getActionId(): Int
            = this.destinationId
    }
}

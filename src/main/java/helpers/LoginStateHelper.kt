/*
 * Wraps an entitlement manager so coroutine code can ask for the login state.
 */
package helpers

import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tells a screen whether the user is logged in, from the entitlement manager of its web view context.
 */
class LoginStateHelper(private val entitlementManager: EntitlementManager) {

    companion object {
        /**
         * Builds a new helper on each call from the manager held by the fragment's web view
         * context; nothing is cached between calls.
         */
        fun of(fragment: HtmlEntitlementLoginFragment) =
            LoginStateHelper(fragment.purpleWebViewContext.entitlementManager)
    }

    /** Reads the login state off the main thread, since the manager may read stored credentials. */
    suspend fun isLoggedIn(): Boolean = withContext(Dispatchers.IO) { entitlementManager.isLoggedIn }
}

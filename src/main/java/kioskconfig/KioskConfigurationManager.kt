/*
 * Reads kiosk settings from two sources. Server address, API key and kiosk id are read from app
 * resources once, at construction; the boolean and integer switches are read from resources on
 * each call. Identity, release mode, URLs and login mode come from the app config provider on
 * every access, so they follow a newly loaded configuration. Values taken from the app
 * configuration are null, or empty for appUrl, while none is loaded.
 */
package kioskconfig

import android.content.Context
import com.raltalor.purple.android.R
import com.raltalor.purple.android.config.AppConfig
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.config.ReleaseMode
import kotlinx.coroutines.flow.StateFlow

/**
 * The kiosk's settings: the kiosk server and its keys and switches come from the app's resources,
 * the app's identity, login mode and URLs from the app configuration.
 */
class KioskConfigurationManager(
    context: Context,
    private val appConfigProvider: AppConfigProvider,
) {
    /**
     * Kept so the switch getters below can read resources on each call.
     */
    private val resources = context.resources

    /** The kiosk server: the catalog answers at `<baseUrl>/graphql`. */
    val baseUrl: String = resources.getString(R.string.kiosk_base_url)

    /**
     * Read once in the constructor; a later change to the resource is not seen.
     */
    val apiKey: String = resources.getString(R.string.kiosk_api_key)

    val kioskId: String = resources.getString(R.string.kiosk_id)

    /**
     * This and the following properties delegate to the provider on every access instead of
     * caching.
     */
    val appId: String
        get() = appConfigProvider.appId

    val appVersion: String
        get() = appConfigProvider.appVersion

    val releaseMode: ReleaseMode
        get() = appConfigProvider.releaseMode

    /** The app configuration, emitting each new one. */
    val configChanges: StateFlow<AppConfig?>
        get() = appConfigProvider.configFlow

    /** The kiosk web app; empty while no app configuration is loaded. */
    val appUrl: String
        get() = appConfigProvider.appConfig?.appUrl.orEmpty()

    /**
     * Null while no app configuration is loaded, unlike appUrl, which turns that case into an
     * empty string.
     */
    fun getIssueUrl(): String? = appConfigProvider.appConfig?.issueUrlTemplate

    fun getIssuePageUrl(): String? = appConfigProvider.appConfig?.issuePageUrlTemplate

    fun getResourcesUrl(): String? = appConfigProvider.appConfig?.resourcesUrl

    fun isEnabled(): Boolean = resources.getBoolean(R.bool.kiosk_mode)

    /**
     * Login required and OAuth come from the app configuration, while login allowed and
     * entitlement come from resources, so the two pairs are set apart and can disagree.
     */
    fun isLoginRequired(): Boolean = appConfigProvider.isLoginRequired()

    fun isLoginAllowed(): Boolean = resources.getBoolean(R.bool.kiosk_login_allowed)

    fun isEntitlementEnabled(): Boolean = resources.getBoolean(R.bool.kiosk_entitlement_enabled)

    fun isOAuthEnabled(): Boolean = appConfigProvider.isOAuthEntitlement()

    fun isKioskPurchaseEnabled(): Boolean = resources.getBoolean(R.bool.kiosk_purchase_enabled)

    fun isRestorePurchasesEnabled(): Boolean = resources.getBoolean(R.bool.kiosk_restore_purchases_enabled)

    fun isIssueCleanupActive(): Boolean = resources.getBoolean(R.bool.kiosk_issue_cleanup_active)

    /**
     * Read from an integer resource on each call.
     */
    fun getDefaultIssueCount(): Int = resources.getInteger(R.integer.kiosk_default_issue_count)
}

/*
 * Reads fixed app identity, layout and feature values from Android resources once at construction,
 * and holds the latest remote AppConfig. Data enters only through updateConfig, which stores the
 * config, writes its settings into SettingsManager and then emits it on configFlow. The manager
 * registers itself as a metadata listener and supplies app and device key-value pairs through
 * metadata(). Entitlement queries read the current appConfig and return false until a config
 * arrives.
 */
package com.raltalor.purple.android.config

import android.app.Application
import android.os.Build
import app.logging.CompanionBase
import kotlinx.coroutines.flow.MutableStateFlow
import metadata.MetadataManager
import com.raltalor.purple.android.R.bool as BooleanResourceIds
import com.raltalor.purple.android.R.integer as IntResourceIds
import com.raltalor.purple.android.R.string as ResourceIds
import com.raltalor.purple.android.R.array as StringArrayResourceIds
import config.settings.SettingsManager
import util.DeviceUtils
import app.platform.FeatureFlags
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Every property initializer below reads resources while the object is being built, so a missing
 * resource id throws Resources.NotFoundException from the constructor.
 */
class AppConfigManager(

    private val application: Application,

    private val settingsManager: SettingsManager,

    metadataManager: MetadataManager

) : AppConfigProvider, MetadataManager.MetadataListener {

    override val appId: String = readStringResource(ResourceIds.app_id)

    override val appVersion: String = readStringResource(ResourceIds.app_version)

    private val appName: String = readStringResource(ResourceIds.app_name)

    private val appTitle: String = readStringResource(ResourceIds.app_title)

    private val appSubtitle: String = readStringResource(ResourceIds.app_subtitle)

    override val managerBaseUrl: String = readStringResource(ResourceIds.manager_base_url)

    /**
     * The resource text is upper-cased before valueOf, so "test" maps to TEST; text matching no
     * constant throws IllegalArgumentException during construction.
     */
    override val releaseMode: ReleaseMode = ReleaseMode.valueOf(readStringResource(ResourceIds.release_mode).uppercase())

    /**
     * Chosen by DeviceUtils.isTablet at runtime, independent of the tablet_device resource read
     * below; both branches upper-case the value before valueOf, as releaseMode does.
     */
    private val screenOrientation: ScreenOrientation = if (DeviceUtils.isTablet(application)) {
        ScreenOrientation.valueOf(readStringResource(ResourceIds.screen_orientation_tablet).uppercase())
    } else {
        ScreenOrientation.valueOf(readStringResource(ResourceIds.screen_orientation_phone).uppercase())
    }

    val supportedLocales = readStringArrayResource(StringArrayResourceIds.supported_locales)

    private val loginRequired: Boolean = readBooleanResource(BooleanResourceIds.login_required)

    private val rotationLocked: Boolean = readBooleanResource(BooleanResourceIds.rotation_locked)

    private val tabletDevice: Boolean = readBooleanResource(BooleanResourceIds.tablet_device)

    private val kioskMode: Boolean = readBooleanResource(BooleanResourceIds.kiosk_mode)

    private val autoLogin: Boolean = readBooleanResource(BooleanResourceIds.auto_login)

    private val debugEnabled: Boolean = readBooleanResource(BooleanResourceIds.debug_enabled)

    private val analyticsEnabled: Boolean = readBooleanResource(BooleanResourceIds.analytics_enabled)

    /**
     * Typed nullable to match the interface, but getString yields a non-null String here.
     */
    override val loginUrl: String? = readStringResource(ResourceIds.login_url)

    override val termsUrl: String? = readStringResource(ResourceIds.terms_url)

    override val privacyUrl: String? = readStringResource(ResourceIds.privacy_url)

    private val tabletColumnCount: Int = readIntResource(IntResourceIds.tablet_column_count)

    private val tabletGridSize: Int = readIntResource(IntResourceIds.tablet_grid_size)

    private val phoneColumnCount: Int = readIntResource(IntResourceIds.phone_column_count)

    private val phoneGridSize: Int = readIntResource(IntResourceIds.phone_grid_size)

    /**
     * Assigned in init rather than inline; it starts with appConfig's value, which is still null
     * at that point.
     */
    override val configFlow: MutableStateFlow<AppConfig?>

    override var appConfig: AppConfig? = null
        private set

    /**
     * Property initializers and init blocks run in source order, so every resource field above is
     * already set when this block runs.
     */
    init {
        metadataManager.addMetadataListener(this)
        configFlow = MutableStateFlow(appConfig)
    }

    /**
     * Settings are written before the flow emits, so a collector reacting to the new config
     * already sees its settings. Passing null clears appConfig and emits null but leaves earlier
     * settings in place.
     */
    fun updateConfig(appConfig: AppConfig?) {
        this.appConfig = appConfig
        applySettings(appConfig)
        configFlow.value = appConfig
    }

    // Copies the remote settings of the config into the settings manager
    private fun applySettings(appConfig: AppConfig?) {
        // A null config writes nothing. Each map entry is passed to putString, and keys missing
        // from the new map are not removed.
        if (appConfig != null) {
            appConfig.settings.forEach { (key, value) ->
                settingsManager.putString(key, value)
            }
        }
    }

    /**
     * Requires both app_id and manager_base_url to be non-blank; a whitespace-only value counts as
     * blank.
     */
    fun hasValidConfiguration(): Boolean = appId.isNotBlank() && managerBaseUrl.isNotBlank()

    fun isRotationLocked(): Boolean {
        return rotationLocked
    }

    /**
     * Depends only on FeatureFlags.isAmazon, not on tablet detection or the tablet_device
     * resource.
     */
    fun isPhoneDevice(): Boolean {
        return !FeatureFlags.isAmazon()
    }

    fun isKioskMode(): Boolean {
        return kioskMode
    }

    fun isDebugEnabled(): Boolean {
        return debugEnabled
    }

    fun isAnalyticsEnabled(): Boolean {
        return analyticsEnabled
    }

    /**
     * Uses the same test that metadata() reports as preview_app; for enum constants, identity
     * comparison matches equality.
     */
    fun isTestRelease(): Boolean {
        return releaseMode === ReleaseMode.TEST
    }

    /**
     * The null-safe chain yields null with no config, and the == true check turns that into false.
     */
    override fun isFrontChannelLogoutEnabled(): Boolean {
        return appConfig?.entitlementConfig?.isFrontChannelLogout() == true
    }

    fun getTabletColumnCount(): Int {
        return tabletColumnCount
    }

    override fun isAutoLogin(): Boolean {
        return autoLogin
    }

    fun getPhoneColumnCount(): Int {
        return phoneColumnCount
    }

    fun getTabletGridSize(): Int {
        return tabletGridSize
    }

    fun getPhoneGridSize(): Int {
        return phoneGridSize
    }

    /**
     * LinkedHashMap keeps insertion order, so keys come out in the order written. For a TEST
     * build, preview_app is "true"; otherwise it is "false". Locale and deeplink_scheme are read
     * on each call, so a locale change shows up in the next call.
     */
    override fun metadata(): Map<String, String> {
        val deviceInfo = LinkedHashMap<String, String>()
        deviceInfo["app_id"] = appId
        deviceInfo["app_version"] = appVersion
        deviceInfo["preview_app"] = (releaseMode === ReleaseMode.TEST).toString()
        deviceInfo["device_model"] = Build.MODEL
        deviceInfo["device_os"] = Build.VERSION.RELEASE
        deviceInfo["platform"] = "android"
        deviceInfo["locale"] = Locale.getDefault().toString()
        deviceInfo["manager_base_url"] = managerBaseUrl
        deviceInfo["bundle_id"] = application.packageName
        deviceInfo["deeplink_scheme"] = readStringResource(ResourceIds.deeplink_scheme)
        return deviceInfo
    }

    private fun readBooleanResource(resId: Int): Boolean {
        return application.resources.getBoolean(resId)
    }

    private fun readIntResource(resId: Int): Int {
        return application.resources.getInteger(resId)
    }

    private fun readStringResource(resId: Int): String {
        return application.resources.getString(resId)
    }

    private fun readStringArrayResource(resId: Int): Array<String> {
        return application.resources.getStringArray(resId)
    }

    override fun getComponentVersions(): Map<String, String> {
        val versions = LinkedHashMap<String, String>()
        // Read on each call with application.getString, not cached in fields as the other
        // resources are.
        versions["pk_version"] = application.getString(ResourceIds.purple_kiosk_version)
        versions["pk_scm_version"] = application.getString(ResourceIds.purplekit_scm_version)
        versions["ste_version"] = application.getString(ResourceIds.storytelling_version)
        versions["ste_scm_version"] = application.getString(ResourceIds.storytelling_scm_version)
        return versions
    }

    override fun isLoginRequired(): Boolean {
        return loginRequired
    }

    override fun isOAuthEntitlement(): Boolean {
        // The comparison ignores case, so "OAuth" and "OAUTH" both match. The default mode
        // "entitlement" gives false, and so does a null appConfig.
        return appConfig?.entitlementConfig?.mode?.equals("oauth", ignoreCase = true) == true
    }

    companion object : CompanionBase()
}

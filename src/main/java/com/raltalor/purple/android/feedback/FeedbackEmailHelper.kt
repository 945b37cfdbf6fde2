/*
 * Builds the subject, body and settings for a feedback email. Each of the three comes from a
 * user-supplied file returned by the resources manager when one exists, otherwise from a bundled
 * raw resource, and is kept in a field after the first load. The subject and body are Mustache
 * templates rendered on the default dispatcher against a placeholder map that is rebuilt on every
 * render from localized labels and device, network, WebView and version details. File reads run on
 * the io dispatcher. A user config that fails to read or parse is reported and replaced by the
 * bundled default.
 */
package com.raltalor.purple.android.feedback

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.storage.AppResourcesManager
import com.samskivert.mustache.Mustache
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.tracking.TrackingDispatcher
import app.logging.CompanionBase
import app.bootstrap.Initializer as DeviceIdManager
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import errors.ErrorReporter
import presenter.PresenterManager
import com.raltalor.purple.android.R.raw as RawResourceIds
import com.raltalor.purple.android.R.string as ResourceIds
import version.PurpleVersionBlockBuilder
import webview.WebViewPackageInfoProvider
import java.util.Locale
import kotlinx.coroutines.withContext

class FeedbackEmailHelper @JvmOverloads constructor(
    private val application: Application,
    private val appResourcesManager: AppResourcesManager,
    private val deviceIdManager: DeviceIdManager,
    private val kioskContext: KioskContext,
    private val presenterManager: PresenterManager,
    private val trackingManager: TrackingDispatcher,
    private val errorReporter: ErrorReporter,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
) {
    companion object : CompanionBase() {
        val CONFIG_FILE_NAME = "email_feedback_config.json"
        val SUBJECT_TEMPLATE_FILE_NAME = "email_feedback_subject.mustache"
        val BODY_TEMPLATE_FILE_NAME = "email_feedback_body.mustache"
    }

    /**
     * Stays null until the first getEmailConfig call and is never cleared, so this instance
     * ignores a user file that appears or changes after the first load.
     */
    private var cachedConfig: FeedbackEmailConfig? = null

    private var cachedSubjectTemplate: String? = null

    private var cachedBodyTemplate: String? = null

    /**
     * Joins the type name and the subtype name, for example "MOBILE" and "LTE" give "MOBILE LTE".
     * An empty subtype leaves a trailing space that trim removes, so "WIFI" stays "WIFI". With no
     * active network the result is "UNKNOWN".
     */
    private fun getConnectionType(): String {
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager
        @Suppress("DEPRECATION")
        val info = connectivityManager.activeNetworkInfo
        return info?.let {
            "${info.typeName} ${info.subtypeName}".trim()
        } ?: "UNKNOWN"
    }

    private fun buildPlaceholders(): Map<String, CharSequence> {
        val resources = application.resources
        // Upper-cases only the first character, so "android" becomes "Android". Locale.ROOT keeps
        // the result the same whatever the device locale is.
        val platform = "android".replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        // Falls back to "Unknown" when no WebView package is found or it has no version name.
        val webViewVersion = WebViewPackageInfoProvider.getCurrentWebViewPackage(application)?.versionName ?: "Unknown"
        // Keys must match the tag names in the templates. Tags with no key here render as empty
        // text because of the compiler's defaultValue.
        return mapOf(
            "appName" to resources.getString(ResourceIds.app_name),
            "appVersionLabel" to resources.getString(ResourceIds.app_version_label),
            "appVersion" to resources.getString(ResourceIds.app_version),
            "connectionLabel" to resources.getString(ResourceIds.connection_label),
            "connection" to getConnectionType(),
            "deviceIdLabel" to resources.getString(ResourceIds.device_id_label),
            "deviceId" to deviceIdManager.name,
            "deviceModelLabel" to resources.getString(ResourceIds.device_model_label),
            "deviceModel" to Build.MODEL,
            "deviceSectionLabel" to resources.getString(ResourceIds.device_section_label),
            "manufacturerLabel" to resources.getString(ResourceIds.manufacturer_label),
            "manufacturer" to Build.MANUFACTURER,
            "osVersionLabel" to resources.getString(ResourceIds.os_version_label),
            "osVersion" to "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
            "purpleVersionBlock" to PurpleVersionBlockBuilder.build(
                application,
                kioskContext,
                presenterManager.presenters,
                trackingManager.trackingServices,
            ),
            "platform" to platform,
            "versionSectionLabel" to resources.getString(ResourceIds.version_section_label),
            "webViewVersion" to webViewVersion,
            "webViewVersionLabel" to resources.getString(ResourceIds.web_view_version_label),
        )
    }

    /**
     * Reads the whole JSON resource into memory before parsing. A parse exception is not caught
     * here and reaches the caller.
     */
    private fun loadDefaultEmailConfig(): FeedbackEmailConfig {
        val jsonString = application.resources.openRawResource(RawResourceIds.feedback_email_config_default)
            .bufferedReader().use {
                it.readText()
            }
        return FeedbackEmailConfig.parse(jsonString)
    }

    /**
     * A user config takes precedence over the bundled one. Either result is cached, so later calls
     * go through getEmailConfig's cache check.
     */
    private suspend fun loadEmailConfig(): FeedbackEmailConfig =
        (loadUserEmailConfig() ?: loadDefaultEmailConfig()).also { cachedConfig = it }

    private suspend fun loadEmailSubjectTemplate(): String =
        (loadUserEmailSubjectTemplate() ?: loadDefaultEmailSubjectTemplate()).also {
            cachedSubjectTemplate = it
        }

    /**
     * The template is cached after the first call, but placeholders are rebuilt each time, so
     * values such as the connection type reflect the moment of rendering.
     */
    suspend fun formattedEmailBody(): String =
        withContext(dispatcherProvider.default) {
            // Both nullValue("") and defaultValue("") are set, so the compiler keeps rendering instead of failing on
            // a template key that is null or missing from the map.
            Mustache.compiler()
                .nullValue("")
                .defaultValue("")
                .compile(cachedBodyTemplate ?: loadEmailBodyTemplate())
                .execute(buildPlaceholders())
        }

    /**
     * Uses the same empty-value settings as the body, so a missing key yields empty text rather
     * than an error.
     */
    suspend fun formattedEmailSubject(): String =
        withContext(dispatcherProvider.default) {
            Mustache.compiler()
                .nullValue("")
                .defaultValue("")
                .compile(cachedSubjectTemplate ?: loadEmailSubjectTemplate())
                .execute(buildPlaceholders())
        }

    /**
     * Returns null when the resources manager has no such file, which selects the bundled default.
     */
    private suspend fun loadUserEmailSubjectTemplate(): String? =
        withContext(dispatcherProvider.io) {
            appResourcesManager.getFile(SUBJECT_TEMPLATE_FILE_NAME)?.readText()
        }

    private suspend fun loadDefaultEmailBodyTemplate(): String =
        withContext(dispatcherProvider.io) {
            application.resources.openRawResource(RawResourceIds.default_feedback_email_body)
                .bufferedReader().use {
                    it.readText()
                }
        }

    private suspend fun loadDefaultEmailSubjectTemplate(): String =
        withContext(dispatcherProvider.io) {
            application.resources.openRawResource(RawResourceIds.default_feedback_email_subject)
                .bufferedReader().use {
                    it.readText()
                }
        }

    /**
     * Caches whichever template wins, so the nested io loads run only on the first body render.
     */
    private suspend fun loadEmailBodyTemplate(): String =
        withContext(dispatcherProvider.io) {
            (loadUserEmailBodyTemplate() ?: loadDefaultEmailBodyTemplate()).also { cachedBodyTemplate = it }
        }

    private suspend fun loadUserEmailBodyTemplate(): String? =
        withContext(dispatcherProvider.io) {
            appResourcesManager.getFile(BODY_TEMPLATE_FILE_NAME)?.readText()
        }

    /**
     * Any exception from fetching, reading or parsing is reported under the config file name and
     * turned into null, so loadEmailConfig falls back to the default. A missing file also yields
     * null, but nothing is reported.
     */
    private suspend fun loadUserEmailConfig(): FeedbackEmailConfig? =
        withContext(dispatcherProvider.io) {
            try {
                appResourcesManager.getFile(CONFIG_FILE_NAME)
                    ?.let {
                        FeedbackEmailConfig.parse(it.readText())
                    }
            } catch (e: Exception) {
                errorReporter.report(
                    ErrorReporter.AppError(CONFIG_FILE_NAME, e),
                )
                null
            }
        }

    /**
     * Returns the cached config if present, otherwise loads and caches it.
     */
    suspend fun getEmailConfig(): FeedbackEmailConfig = cachedConfig ?: loadEmailConfig()
}

/*
 * Builds the app's consent management platform: either a class named in the manifest meta-data or
 * the built-in default. The class name and the shared CmpContext are each resolved lazily on the
 * first createPlatform call and reused after that. Reflection loads the class, checks that it
 * extends ConsentManagementPlatform and calls its constructor that takes one CmpContext. Any
 * exception on that path, including one from reading the meta-data, is logged and answered with
 * the default platform.
 */
package com.raltalor.purple.android.cmp

import android.app.Application
import android.content.pm.PackageManager

import com.raltalor.purple.android.app.CrashReportManager
import com.raltalor.purple.android.config.DynamicConfigManager
import com.raltalor.purple.android.config.SettingsStore as SettingsManager
import com.raltalor.purple.android.consent.CMPContext as CmpContext
import com.raltalor.purple.android.consent.ConsentManagementPlatform

import mu.KLogging

class ConsentManagementPlatformFactory(private val application: Application, private val settingsManager: SettingsManager, private val dynamicConfigManager: DynamicConfigManager) {
    companion object : KLogging()

    // Class name of a custom platform, read from the application's manifest meta-data.
    private val consentManagementPlatformClassName: String? by lazy {
        val packageManager = application.packageManager
        val packageName = application.packageName
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData.getString("com.raltalor.purple.android.consent.ConsentManagementPlatform")
    }

    /**
     * Set only after a custom class has been instantiated; it stays false whenever the default is
     * returned, including as a fallback after an error.
     */
    private var customPlatformLoaded = false

    val isCustomPlatformLoaded: Boolean
        get() = customPlatformLoaded

    private val cmpContext by lazy {
        CmpContext(application, settingsManager, dynamicConfigManager)
    }

    fun createPlatform(): ConsentManagementPlatform {
        return try {
            val clazzName = consentManagementPlatformClassName
            // An absent, empty or whitespace-only name selects the default without any reflection.
            if (clazzName.isNullOrBlank()) {
                DefaultConsentManagementPlatform(cmpContext)
            } else {
                application.classLoader.loadClass(clazzName)
                    .asSubclass(ConsentManagementPlatform::class.java)
                    .getConstructor(CmpContext::class.java)
                    .newInstance(cmpContext).also {
                        customPlatformLoaded = true
                    }
            }
        } catch (ex: Exception) {
            CrashReportManager.logException("Could not create consent management platform: ${ex.message}", ex)
            DefaultConsentManagementPlatform(cmpContext)
        }
    }
}

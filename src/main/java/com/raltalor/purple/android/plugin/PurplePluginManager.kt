package com.raltalor.purple.android.plugin

import android.app.Application
import app.bootstrap.Initializer
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import dispatchers.DispatcherProvider
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import lifecycle.AppLifecycleService

/**
 * Holds what the app offers its plugins: consent, device id, config, lifecycle, dispatchers and
 * the app's scope, each resolved only when asked for.
 */
class PurplePluginManager(
    val application: Application,
    val consentManagementPlatformProvider: Provider<ConsentManagementPlatform>,
    val deviceIdManagerProvider: Provider<Initializer>,
    val appConfigProviderProvider: Provider<AppConfigProvider>,
    val appLifecycleServiceProvider: Provider<AppLifecycleService>,
    val dispatcherProviderProvider: Provider<DispatcherProvider>,
    val externalScopeProvider: Provider<CoroutineScope>
) : PluginManager

/*
 * Builds the app's services for tests from the same parts the app uses, each from those built
 * before it. It adds two do-nothing implementations, one for tracking and one for action url
 * handling. Requests go through OkHttp with the manager request interceptor and through Retrofit
 * with Gson, aimed at the given server.
 */
package com.raltalor.purple.android

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import app.analytics.events.AnalyticsEvent
import app.persistence.ResourcePreferences
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.core.PurpleDeviceIdManager
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.tracking.TrackingService
import config.settings.SettingsManager
import interceptors.ManagerRequestInterceptor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import metadata.MetadataManagerImpl
import okhttp3.OkHttpClient
import purchases.PurchaseEvent
import requests.PurpleManagerRequestUrlBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer
import views.TrackingView

/**
 * The app's services joined as AppModule joins them, talking to the stand-in [server]; the manager
 * requests name [appId] and [appVersion] (by default the app's own, from its resources).
 */
class AppServices(val application: Application, server: StubServer, appId: String? = null, appVersion: String? = null) {

    /**
     * The properties are initialized in declaration order, and each one uses only those declared
     * above it, so that order must be kept.
     */
    val metadataManager = MetadataManagerImpl()

    /**
     * Settings and persistent data use separate private preference files, app_settings and
     * app_preferences.
     */
    val settingsManager = SettingsManager(
        application,
        ResourcePreferences(application.resources, application.getSharedPreferences("app_settings", Context.MODE_PRIVATE))
    )

    val persistentDataService = ResourcePreferences(
        application.resources,
        application.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    )

    val appConfigManager = AppConfigManager(application, settingsManager, metadataManager)

    val deviceIdManager = PurpleDeviceIdManager(application, persistentDataService, metadataManager)

    /**
     * An explicit appId or appVersion wins over the config's value, so a test can pose as another
     * app or version.
     */
    val requestUrlBuilder = PurpleManagerRequestUrlBuilder(
        application,
        appId ?: appConfigManager.appId,
        appConfigManager.releaseMode,
        appVersion ?: appConfigManager.appVersion,
        deviceIdManager
    )

    val connectivityService = ConnectivityServiceImpl(
        application,
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    )

    /**
     * Every request passes through ManagerRequestInterceptor, which is built on the url builder
     * above.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(ManagerRequestInterceptor(requestUrlBuilder)).build()

    /**
     * Retrofit resolves relative service paths against the server's baseUrl and parses JSON bodies
     * with Gson.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .baseUrl(server.baseUrl)
        .build()
}

/** A tracking dispatcher that tracks nothing, for services that only hold one. */
object NoTracking : TrackingDispatcher {
    /**
     * Every call returns at once without effect. isEnabled is false, and no tracking services are
     * listed.
     */
    override suspend fun init() = Unit
    override fun trackAction(action: AnalyticsEvent) = Unit
    override fun trackView(view: TrackingView) = Unit
    override fun trackPurchase(purchase: PurchaseEvent) = Unit
    override fun setStringAttribute(key: String, value: String) = Unit
    override fun setBooleanAttribute(key: String, value: Boolean) = Unit
    override fun removeAttribute(key: String) = Unit
    override val trackingServices: List<TrackingService> = emptyList()
    override val isEnabled = false
}

/** An action URL manager that handles no URL. */
object NoActionUrls : ActionUrlManager {
    /**
     * The flow is empty, so collectors complete without receiving any pattern list.
     */
    override val supportedActionUrlsFlow: Flow<List<java.util.regex.Pattern>> = emptyFlow()
    override fun addActionUrlHandler(actionUrlHandler: ActionUrlHandler) = Unit
    override fun removeActionUrlHandler(actionUrlHandler: ActionUrlHandler) = Unit
    /**
     * No badge flow exists for any target url.
     */
    override fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>? = null
    /**
     * All three handling methods return false, so every url is reported as not handled.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl) = false
    override fun handleActionUrlAsync(actionUrl: ActionUrl) = false
    override fun handleActionUrlBlocking(actionUrl: ActionUrl) = false
}

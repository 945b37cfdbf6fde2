/*
 * Works out whether the app may run: it asks the status API for the app config, maps the HTTP code
 * to an AppGuardResponse (ok, forbidden, update required, locale changed, unknown, offline) and
 * saves the code, locale, config and update URL. When offline or given an unexpected code, it
 * answers from that saved state instead. fetchAppStatus reads through a supplier memoized for one
 * minute, which blocks on fetchOnlineAppStatus. That method records lastResponse, hands an OK
 * config to AppConfigManager and notifies listeners. Any exception falls back to resolving from
 * saved state.
 */
package com.raltalor.purple.android.status

import android.app.Application
import android.content.Intent
import android.net.Uri
import appstatus.AppStatusApi
import appstatus.AppStatusListener
import com.google.common.base.Supplier
import com.google.common.base.Suppliers
import com.google.gson.Gson
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.config.AppConfig
import com.raltalor.purple.android.config.AppConfigManager
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.logging.CompanionBase
import app.persistence.PersistentDataService
import requests.PurpleManagerRequestUrlBuilder
import retrofit2.Response

class AppStatusManager(
    private val application: Application,
    private val appConfigManager: AppConfigManager,
    private val connectivityService: ConnectivityService,
    private val persistentDataService: PersistentDataService,
    private val appStatusApi: AppStatusApi
) {

    private val gson = Gson()

    private val listeners = CopyOnWriteArraySet<AppStatusListener>()

    private var lastResponse: AppGuardResponse? = null

    /**
     * runBlocking turns the suspend fetch into the synchronous Supplier that Guava expects, so the
     * thread that calls it is blocked until the fetch ends.
     */
    private val rawAppGuardResponseSupplier: () -> AppGuardResponse =
        { runBlocking { fetchOnlineAppStatus() } }

    /**
     * The memoized wrapper replaced by resetAppGuardResponseSupplier; only this class can swap it.
     */
    var appGuardResponseSupplier = createMemoizedSupplier()
        private set

    // Builds a response from the persisted status when no online response is usable
    private fun resolveStatus(statusCode: Int) =
        when (restoreStatusCode()) {
            // A saved 200 counts only for the locale it was fetched under; the locale is saved in
            // the same 200 branch of handleOnlineResponse.
            200 -> if (restoreLocale() == PurpleManagerRequestUrlBuilder.currentLocale()) {
                AppGuardResponse.ok(restoreAppConfig())
            } else {
                AppGuardResponse.localeChanged()
            }

            403 -> AppGuardResponse.forbidden()
            426 -> AppGuardResponse.updateRequired(restoreUpdateUrl())
            else -> {
                persistStatusCode(statusCode)
                if (connectivityService.isConnected()) {
                    AppGuardResponse.unknown(statusCode)
                } else {
                    AppGuardResponse.offline()
                }
            }
        }

    @Suppress("TooGenericExceptionCaught")
    private fun handleOnlineResponse(response: Response<AppConfig>): AppGuardResponse {
        val statusCode = response.code()
        return when (statusCode) {
            200 -> {
                // The body may be null, and persistAppConfig(null) then deletes the cached config,
                // so ok carries null.
                response.body().apply {
                    persistStatusCode(statusCode)
                    persistLocale()
                    persistAppConfig(this)
                }.let { appConfig ->
                    AppGuardResponse.ok(appConfig)
                }
            }

            403 -> {
                persistStatusCode(statusCode)
                AppGuardResponse.forbidden()
            }

            // The error body of a 426 is read as the store update URL. If reading it throws, the
            // result is updateRequired(null), but the 426 code is already saved, so a later
            // offline resolve gives the saved URL or "".
            426 -> try {
                persistStatusCode(statusCode)
                val appStatus = response.errorBody()!!
                appStatus.string().also { url ->
                    persistUpdateUrl(url)
                }.let { updateUrl ->
                    AppGuardResponse.updateRequired(updateUrl)
                }
            } catch (e: Exception) {
                AppGuardResponse.updateRequired(null)
            }

            else -> resolveStatus(statusCode)
        }
    }

    /**
     * Within one minute every get() returns the cached response with no network call and no
     * listener notification.
     */
    private fun createMemoizedSupplier(): Supplier<AppGuardResponse> =
        memoizeWithExpiration(
            rawAppGuardResponseSupplier,
            1,
            TimeUnit.MINUTES
        )

    private fun notifyListeners(response: AppGuardResponse) {
        // Listeners are called on a snapshot, so one that adds or removes listeners does not
        // change this loop.
        val clone = HashSet(listeners)
        for (listener in clone) {
            listener.onAppStatusChanged(response)
        }
    }

    private suspend fun fetchOnlineAppStatus(): AppGuardResponse {
        if (!connectivityService.isConnected()) {
            logger.debug { "onlineAppConfig -> offline" }
            // -1 is never a real HTTP code, so the outcome comes from saved state alone. If
            // nothing is saved, -1 is saved and offline is returned because connectivity is false.
            return resolveStatus(-1).also { appGuardResponse ->
                lastResponse = appGuardResponse
                if (appGuardResponse.code == AppGuardResponseCode.OK) {
                    appConfigManager.updateConfig(appGuardResponse.appConfig)
                }
                notifyListeners(appGuardResponse)
            }
        }

        logger.debug { "onlineAppConfig -> online" }
        val response = handleOnlineResponse(appStatusApi.getAppConfig())
        logger.debug { "onlineAppConfig -> online -> $response" }
        return response.also { appGuardResponse ->
            lastResponse = appGuardResponse
            if (appGuardResponse.code == AppGuardResponseCode.OK) {
                appConfigManager.updateConfig(appGuardResponse.appConfig)
            }
            notifyListeners(appGuardResponse)
        }
    }

    private fun persistAppConfig(appConfig: AppConfig?) {
        if (appConfig != null) {
            val appStatusJson = gson.toJson(appConfig)
            persistentDataService.putString(appConfigKey(), appStatusJson)
        } else {
            persistentDataService.remove(appConfigKey())
        }
    }

    private fun restoreAppConfig(): AppConfig? {
        val appStatusJson: String? = persistentDataService.getString(appConfigKey(), null)
        return appStatusJson?.let {
            gson.fromJson(it, AppConfig::class.java)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun fetchAppStatus(): AppGuardResponse {
        return try {
            logger.debug { "appStatus" }
            // The supplier blocks, so it runs on the IO dispatcher and not on the caller's thread.
            withContext(Dispatchers.IO) {
                appGuardResponseSupplier.get().also {
                    logger.debug { "appStatus -> $it" }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error { "appStatus -> error: ${e.message}" }
            // This fallback neither sets lastResponse nor notifies listeners.
            resolveStatus(-1)
        }
    }

    /**
     * -1 means no status saved yet, which sends resolveStatus to its else branch.
     */
    private fun restoreStatusCode() =
        logger.debug { "restoreAppStatus" }
            .let { persistentDataService.getInt(statusKey(), -1) }

    private fun persistStatusCode(statusCode: Int) =
        persistentDataService.putInt(statusKey(), statusCode)

    private fun persistLocale() =
        persistentDataService.putString(PREF_APP_STATUS_LOCALE, PurpleManagerRequestUrlBuilder.currentLocale())

    private fun persistUpdateUrl(s: String) = persistentDataService.putString(PREF_UPDATE_URL, s)

    private fun restoreLocale(): String {
        val locale: String? = persistentDataService.getString(PREF_APP_STATUS_LOCALE, null)
        return locale!!
    }

    /**
     * The "" default plus orEmpty means callers never get null.
     */
    private fun restoreUpdateUrl(): String =
        persistentDataService.getString(PREF_UPDATE_URL, "").orEmpty()

    /**
     * Keys carry appId so each app id keeps its own config and status; the locale and update URL
     * keys are shared.
     */
    private fun appConfigKey() = "app_status_${appConfigManager.appId}"

    private fun statusKey() = "status_${appConfigManager.appId}"

    /**
     * Opens this package's Play Store details page. Setting the package limits the intent to the
     * Play Store app.
     */
    fun createStoreIntent() =
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(GOOGLE_PLAY_URL + application.packageName)
            `package` = "com.android.vending"
        }

    /**
     * Drops the cached response, so the next fetchAppStatus goes back to the network.
     */
    fun resetAppGuardResponseSupplier() {
        appGuardResponseSupplier = createMemoizedSupplier()
    }

    companion object : CompanionBase() {
        private const val PREF_APP_STATUS_LOCALE = "PREF_APP_STATUS_LOCALE"
        private const val PREF_UPDATE_URL = "update_url"

        private const val GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id="

        private fun <T> memoizeWithExpiration(
            supplier: () -> T,
            duration: Long,
            unit: TimeUnit
        ): Supplier<T> = Suppliers.memoizeWithExpiration(supplier, duration, unit)
    }
}

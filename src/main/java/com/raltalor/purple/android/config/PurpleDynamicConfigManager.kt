/*
 * Keeps a map of string keys and values parsed from a JSON file in the app resources, and serves
 * them through getString. Loading runs on an IO coroutine scope. It starts when the resources
 * manager reports an update or the system locale changes, and each successful load replaces the
 * whole map in configFlow. Until the first successful load the map is null, getString returns null
 * and waitForLoad suspends.
 */
package com.raltalor.purple.android.config

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import dispatchers.DispatcherProvider
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import mu.KLogging
import app.storage.AppResourcesManager

class PurpleDynamicConfigManager(
    private val application: Application,
    private val appResourcesManager: PurpleAppResourcesManager,
    private val dispatcherProvider: DispatcherProvider
) : DynamicConfigManager, AppResourcesManager.Listener {
    private val jsonParser by lazy {
        Moshi
            .Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    @OptIn(ExperimentalStdlibApi::class)
    private val jsonAdapter: JsonAdapter<Map<String, String>> by lazy {
        jsonParser.adapter<Map<String, String>>().nullSafe()
    }

    /**
     * SupervisorJob keeps one failed load from cancelling the scope for later loads.
     */
    private val scope = createCoroutineScope(SupervisorJob(), dispatcherProvider.io)

    /**
     * Null means nothing has loaded yet; a missing file yields an empty map instead, which still
     * counts as loaded.
     */
    private val configFlow = MutableStateFlow<Map<String, String>?>(null)

    init {
        appResourcesManager.addListener(this)
        registerLocaleChangeListener()
    }

    private fun registerLocaleChangeListener() {
        application.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(
                    context: Context,
                    intent: Intent?
                ) {
                    logger.warn { "Locale changed, reloading config" }
                    loadConfig()
                }
            },
            IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        )
    }

    /**
     * Waits for the dynamic config file to be loaded.
     * */
    suspend fun waitForLoad() {
        // Completes on the first non-null map, which may already be present; a load that throws
        // leaves the value unchanged, so this keeps waiting.
        configFlow.filter { it != null }.take(1).map { }.collect()
    }

    private fun loadConfig() {
        scope.launch {
            try {
                val configFile = appResourcesManager.getFile(CONFIG_FILE)
                // A missing file and a JSON null body both become an empty map, through nullSafe
                // and the elvis operator.
                val config = configFile?.let { jsonAdapter.fromJson(it.readText()) } ?: emptyMap()
                configFlow.value = config
            } catch (e: Exception) {
                logger.error(e) { "Error loading dynamic config: ${e.message}" }
            }
        }
    }

    override fun getString(key: String): String? = configFlow.value?.get(key)

    override fun onFinished(updated: Boolean) {
        if (updated) {
            // When the resources are unchanged, the current map is kept without parsing the file
            // again.
            loadConfig()
        }
    }

    companion object : KLogging() {
        private const val CONFIG_FILE = "config.json"
    }
}

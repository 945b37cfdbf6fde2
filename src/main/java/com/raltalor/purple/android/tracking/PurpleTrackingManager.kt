/*
 * Discovers tracking service plugins declared in the app manifest's meta-data, creates them by
 * reflection, and routes analytics events, views, purchases and user attributes to each of them as
 * a JSON tracking config allows. Until a config has loaded, every incoming call is parked in one
 * of four queues; loadTrackingConfig later loads the config, sets configLoaded and replays those
 * queues. init must run first: it registers the services, listens for app-resource updates that
 * trigger reloads and for consent changes, then starts the first load. For each call, a service's
 * settings come from merging the "default" entry with its own config key, and the matching entry's
 * enabled flag decides whether the service gets it.
 */
package com.raltalor.purple.android.tracking

import app.analytics.events.AnalyticsEvent
import android.app.Application
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.app.CrashReportManager
import com.raltalor.purple.android.commons.ktx.createScope
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.push.PushManager
import app.bootstrap.Initializer as DeviceIdManager
import dispatchers.DispatcherProvider
import errors.ErrorReporter
import app.logging.CompanionBase
import purchases.PurchaseEvent
import com.raltalor.purple.android.R
import app.storage.AppResourcesManager
import app.storage.AppResourcesManager.Listener as AppResourcesListener
import views.TrackingView
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Acts both as the dispatcher that the rest of the app calls and as the resource listener whose
 * onFinished reloads the config; all dispatch methods share one gating pattern driven by
 * configLoaded.
 */
internal class PurpleTrackingManager(
    private val application: Application,
    private val appResourcesManager: AppResourcesManager,
    private val appConfigurationManager: AppConfigManager,
    private val actionUrlManager: ActionUrlManager,
    private val deviceIdManager: DeviceIdManager,
    private val pushManager: PushManager,
    private val errorReporter: ErrorReporter,
    private val consentManagementPlatform: ConsentManagementPlatform,
    private val dispatcherProvider: DispatcherProvider,
    private val appCoroutineScope: CoroutineScope
) : TrackingDispatcher, AppResourcesListener {

    companion object : CompanionBase()

    /**
     * Gates every dispatch method: false sends calls to the queues, true sends them to services.
     * Only loadTrackingConfig sets it, and nothing in this class resets it.
     */
    private var configLoaded: Boolean = false

    private val gson by lazy { Gson() }

    /**
     * Built on first use inside loadTrackingServices, so one instance, which carries this manager,
     * is shared by every created service.
     */
    private val trackingServiceContext: TrackingDependencies by lazy {
        TrackingDependencies(
            application,
            this,
            deviceIdManager,
            appConfigurationManager,
            actionUrlManager,
            pushManager,
            consentManagementPlatform
        )
    }

    /**
     * Filled only by init; isEnabled stays false until at least one service was created.
     */
    override val trackingServices = mutableListOf<TrackingService>()

    /**
     * Starts as an empty TrackingConfig and is replaced as a whole by each successful load.
     */
    private var trackingConfig = TrackingConfig()

    /**
     * LinkedBlockingDeque lets callers on any thread enqueue while the loader drains. Events keep
     * their arrival order among themselves, but the four queues are replayed one after another.
     */
    private val queuedEvents: Deque<TrackingEvent> = LinkedBlockingDeque()
    private val queuedUserAttributes: Deque<Pair<String, String>> = LinkedBlockingDeque()
    private val queuedBooleanAttributes: Deque<Pair<String, Boolean>> = LinkedBlockingDeque()
    private val queuedRemovedAttributes: Deque<String> = LinkedBlockingDeque()

    /**
     * Serializes config loads, because init and every onFinished can each launch one, so two loads
     * never interleave their assignments and flushes.
     */
    private val configMutex = Mutex()
    /**
     * The SupervisorJob keeps one failed load from cancelling the scope, so later reloads can
     * still launch.
     */
    private val scope = createScope(SupervisorJob(), dispatcherProvider.io)

    override val isEnabled: Boolean
        get() = trackingServices.isNotEmpty()

    /**
     * Either map lookup may be null, for example when no "default" entry exists; how the two are
     * combined is left to TrackingServiceConfig.merge.
     */
    private fun getMergedTrackingConfig(configKey: String) =
        TrackingServiceConfig.merge(trackingConfig.trackingServiceConfigs["default"], trackingConfig.trackingServiceConfigs[configKey])

    /**
     * Returns an empty list when the app has no meta-data or no entry marked as a tracking
     * service.
     */
    private fun loadTrackingServices(): List<TrackingService> {
        val applicationInfo =
            application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        val metaData = applicationInfo.metaData ?: return emptyList()
        // tracking services are registered as meta-data entries whose value marks them as tracking service
        val trackingServiceNames = metaData.keySet().mapNotNull { key ->
            if (metaData.get(key) == "com.raltalor.purple.android.tracking.TrackingService") {
                key
            } else {
                null
            }
        }.toList()

        return if (trackingServiceNames.isEmpty()) {
            emptyList()
        } else {
            val classLoader = application.classLoader
            // Each class must subclass TrackingService and expose a constructor that takes
            // TrackingDependencies; any failure is reported and yields null, so one broken entry
            // does not stop the others from loading.
            trackingServiceNames.mapNotNull { trackingServiceName ->
                try {
                    val trackingServiceClass = classLoader.loadClass(trackingServiceName)
                    val constructorArgs = arrayOf<Class<*>>(TrackingDependencies::class.java)
                    val trackingServiceConstructor = trackingServiceClass.asSubclass(TrackingService::class.java)
                        .getConstructor(*constructorArgs)
                    // The log line reads javaClass and versionInfo from the new instance, because
                    // apply makes it the receiver.
                    trackingServiceConstructor.newInstance(trackingServiceContext).apply {
                        logger.info { "Created tracking service '${javaClass.simpleName}' with version '$versionInfo'" }
                    }
                } catch (e: Exception) {
                    CrashReportManager.instance.logException("Could not create tracking service '${trackingServiceName}': ${e.message}", e)
                    null
                }
            }
        }
    }

    /**
     * Runs after configLoaded is true, so each replayed call goes straight to the services instead
     * of being queued again. Replay order example: removeAttribute("a") then
     * setStringAttribute("a", "x") while unloaded replays as set then remove, because all string
     * attributes drain before any removal.
     */
    private fun flushQueuedEvents() {
        while (!queuedEvents.isEmpty()) {
            val event = queuedEvents.poll()
            when (event) {
                is AnalyticsEvent -> trackAction(event)
                is TrackingView -> trackView(event)
                is PurchaseEvent -> trackPurchase(event)
                // poll returns null on an empty deque, so this branch only guards that case and
                // does nothing.
                null -> {}
                else -> logger.warn("Unknown event type: {}", event)
            }
        }
        while (!queuedUserAttributes.isEmpty()) {
            val attribute = queuedUserAttributes.poll()
            attribute?.let {
                setStringAttribute(it.first, it.second)
            }
        }
        while (!queuedBooleanAttributes.isEmpty()) {
            val attribute = queuedBooleanAttributes.poll()
            attribute?.let {
                setBooleanAttribute(it.first, it.second)
            }
        }
        while (!queuedRemovedAttributes.isEmpty()) {
            val attribute = queuedRemovedAttributes.poll()
            attribute?.let {
                removeAttribute(it)
            }
        }
    }

    /**
     * Looks up each service's consent by its vendorId. This does not check configLoaded or the
     * service's isEnabled, so every loaded service is told.
     */
    private fun notifyConsentUpdated() {
        trackingServices.forEach {
            it.onConsentUpdated(consentManagementPlatform.getConsentStatus(it.vendorId))
        }
    }

    /**
     * Per enabled service: a missing purchase entry skips it, enabled true sends, false skips, and
     * null defers to purchasesEnabledByDefault. Example: enabled = null and
     * purchasesEnabledByDefault = null gives null != true, so the service is skipped.
     */
    override fun trackPurchase(purchaseEvent: PurchaseEvent) {
        if (!configLoaded) {
            logger.debug("Queuing event because config is not loaded yet: {}", purchaseEvent)
            queuedEvents.add(purchaseEvent)
            return
        }
        logger.trace {
            "trackPurchaseEvent[purchaseEvent=$purchaseEvent]"
        }
        for (trackingService in trackingServices) {
            if (trackingService.isEnabled) {
                try {
                    val config = getMergedTrackingConfig(trackingService.configKey)
                    // A key absent from this service's merged config means the service never sees
                    // this purchase, whatever the default flag says.
                    val purchaseConfig = config.purchaseConfigs[purchaseEvent.eventKey] ?: continue

                    when (purchaseConfig.enabled) {
                        true -> { /* fall through, always track if enabled is true */
                        }
                        false -> {
                            // if enabled is false skip
                            continue
                        }
                        null -> {
                            // if enabled is null fallback to config default
                            if (config.purchasesEnabledByDefault != true) {
                                continue
                            }
                        }
                    }
                    trackingService.trackPurchase(purchaseEvent, purchaseConfig)
                } catch (e: Exception) {
                    logger.error(e) {
                        "trackPurchaseEvent[purchaseEvent=$purchaseEvent][${trackingService.name}] Error during trackPurchase: ${e.message}"
                    }
                }
            }
        }
    }

    /**
     * Resource errors change nothing here; the config that is already loaded stays in effect.
     */
    override fun onError(e: Exception) {
    }

    /**
     * Reloads whether or not changed is true, so each finished resource update re-reads both
     * config sources.
     */
    override fun onFinished(changed: Boolean) {
        logger.debug("App resources changed, reloading tracking config")
        loadTrackingConfig()
    }

    /**
     * Removal uses the attribute entries and attributesEnabledByDefault, the same rules as
     * setting, so a key a service may not set is also never removed there.
     */
    override fun removeAttribute(key: String) {
        if (!configLoaded) {
            logger.debug("Queueing removing user attribute because config is not loaded yet: {} -> {}", key)
            queuedRemovedAttributes.add(key)
            return
        }
        logger.trace {
            "removeUserAttribute[key=$key]"
        }
        for (trackingService in trackingServices) {
            if (trackingService.isEnabled) {
                try {
                    val config = getMergedTrackingConfig(trackingService.configKey)
                    val attributeConfig = config.attributeConfigs[key] ?: continue

                    when (attributeConfig.enabled) {
                        true -> { /* fall through, always track if enabled is true */
                        }
                        false -> {
                            // if enabled is false skip
                            continue
                        }
                        null -> {
                            // if enabled is null fallback to config default
                            if (config.attributesEnabledByDefault != true) {
                                continue
                            }
                        }
                    }
                    trackingService.removeAttribute(key, attributeConfig)
                } catch (e: Exception) {
                    logger.error(e) {
                        "removeUserAttribute[key=$key][${trackingService.name}] Error during removeUserAttribute: ${e.message}"
                    }
                }
            }
        }
    }

    /**
     * Same gating as trackPurchase, but it uses viewConfigs with viewsEnabledByDefault.
     */
    override fun trackView(viewEvent: TrackingView) {
        if (!configLoaded) {
            logger.debug("Queuing event because config is not loaded yet: {}", viewEvent)
            queuedEvents.add(viewEvent)
            return
        }
        logger.trace {
            "trackViewEvent[viewEvent=$viewEvent]"
        }
        for (trackingService in trackingServices) {
            if (trackingService.isEnabled) {
                try {
                    val config = getMergedTrackingConfig(trackingService.configKey)
                    val viewConfig = config.viewConfigs[viewEvent.eventKey] ?: continue

                    when (viewConfig.enabled) {
                        true -> { /* fall through, always track if enabled is true */
                        }
                        false -> {
                            // if enabled is false skip
                            continue
                        }
                        null -> {
                            // if enabled is null fallback to config default
                            if (config.viewsEnabledByDefault != true) {
                                continue
                            }
                        }
                    }
                    trackingService.trackView(viewEvent, viewConfig)
                } catch (e: Exception) {
                    logger.error(e) {
                        "trackViewEvent[viewEvent=$viewEvent][${trackingService.name}] Error during trackView: ${e.message}"
                    }
                }
            }
        }
    }

    /**
     * String and boolean values share attributeConfigs and its default flag but are queued
     * separately, so their relative order is lost before the config loads.
     */
    override fun setStringAttribute(key: String, value: String) {
        if (!configLoaded) {
            logger.debug("Queueing user attribute because config is not loaded yet: {} -> {}", key, value)
            queuedUserAttributes.add(key to value)
            return
        }
        logger.trace {
            "setUserAttribute[key=$key, value=$value]"
        }
        for (trackingService in trackingServices) {
            if (trackingService.isEnabled) {
                try {
                    val config = getMergedTrackingConfig(trackingService.configKey)
                    val attributeConfig = config.attributeConfigs[key] ?: continue

                    when (attributeConfig.enabled) {
                        true -> { /* fall through, always track if enabled is true */
                        }
                        false -> {
                            // if enabled is false skip
                            continue
                        }
                        null -> {
                            // if enabled is null fallback to config default
                            if (config.attributesEnabledByDefault != true) {
                                continue
                            }
                        }
                    }
                    trackingService.setAttribute(key, attributeConfig, value)
                } catch (e: Exception) {
                    logger.error(e) {
                        "setUserAttribute[key=$key, value=$value][${trackingService.name}] Error during setAttribute: ${e.message}"
                    }
                }
            }
        }
    }

    /**
     * Mirrors setStringAttribute; only the value type passed to setAttribute and the queue differ.
     */
    override fun setBooleanAttribute(key: String, value: Boolean) {
        if (!configLoaded) {
            logger.debug("Queueing user attribute because config is not loaded yet: {} -> {}", key, value)
            queuedBooleanAttributes.add(key to value)
            return
        }
        logger.trace {
            "setUserAttribute[key=$key, value=$value]"
        }
        for (trackingService in trackingServices) {
            if (trackingService.isEnabled) {
                try {
                    val config = getMergedTrackingConfig(trackingService.configKey)
                    val attributeConfig = config.attributeConfigs[key] ?: continue

                    when (attributeConfig.enabled) {
                        true -> { /* fall through, always track if enabled is true */
                        }
                        false -> {
                            // if enabled is false skip
                            continue
                        }
                        null -> {
                            // if enabled is null fallback to config default
                            if (config.attributesEnabledByDefault != true) {
                                continue
                            }
                        }
                    }
                    trackingService.setAttribute(key, attributeConfig, value)
                } catch (e: Exception) {
                    logger.error(e) {
                        "setUserAttribute[key=$key, value=$value][${trackingService.name}] Error during setAttribute: ${e.message}"
                    }
                }
            }
        }
    }

    /**
     * Order matters: services must exist before the consent notification and the first load, or
     * both would reach an empty list. This returns before the config is loaded, because
     * loadTrackingConfig only launches the work.
     */
    override suspend fun init() {
        trackingServices.addAll(loadTrackingServices())
        appResourcesManager.addListener(this)

        // onEach sits upstream of debounce, so each consent emission notifies the services. The
        // catch logs an upstream failure, after which this collection ends. The flow runs in the
        // app scope, not this manager's scope.
        consentManagementPlatform.consentChanges()
            .onEach { notifyConsentUpdated() }
            .catch { exception ->
                logger.info { "Error in consent changes flow: ${exception.message}" }
            }
            .debounce(1000)
            .launchIn(appCoroutineScope + CoroutineName("TrackingConsentFlow"))

        // Hands every service its current consent status once, without waiting for the first
        // change emission.
        notifyConsentUpdated()
        loadTrackingConfig()
    }

    /**
     * Same gating as the other dispatch methods, using eventConfigs and eventsEnabledByDefault. It
     * catches Throwable rather than Exception, so Errors thrown by a service are logged here too.
     */
    override fun trackAction(actionEvent: AnalyticsEvent) {
        if (!configLoaded) {
            logger.trace { "Queuing event because config is not loaded yet: $actionEvent" }
            queuedEvents.add(actionEvent)
            return
        }
        logger.trace {
            "trackActionEvent[actionEvent=$actionEvent]"
        }
        for (trackingService in trackingServices) {
            if (trackingService.isEnabled) {
                try {
                    val config = getMergedTrackingConfig(trackingService.configKey)
                    val actionConfig = config.eventConfigs[actionEvent.eventKey] ?: continue

                    when (actionConfig.enabled) {
                        true -> { /* fall through, always track if enabled is true */
                        }
                        false -> {
                            // if enabled is false skip
                            continue
                        }
                        null -> {
                            // if enabled is null fallback to config default
                            if (config.eventsEnabledByDefault != true) {
                                continue
                            }
                        }
                    }
                    trackingService.trackAction(actionEvent, actionConfig)
                } catch (e: Throwable) {
                    logger.error(e) {
                        "trackActionEvent[actionEvent=$actionEvent][${trackingService.name}] Error during trackAction: ${e.message}"
                    }
                }
            }
        }
    }

    /**
     * Reads the bundled raw resource on the IO dispatcher. A JsonParseException is logged and
     * rethrown wrapped, so the whole load in loadTrackingConfig fails, even when a downloaded
     * config would have been used.
     */
    private suspend fun loadDefaultTrackingConfig() = withContext(dispatcherProvider.io) {
        try {
            application.resources.openRawResource(R.raw.tracking_config).use { inputStream ->
                val inputStreamReader = InputStreamReader(inputStream, Charsets.UTF_8)
                TrackingConfig.create(
                    gson.fromJson(inputStreamReader, TrackingConfig.TrackingConfigTypeToken().type)
                )
            }
        } catch (e: JsonParseException) {
            logger.error(e) { "Invalid default tracking config found: ${e.message}" }
            throw RuntimeException(e)
        }
    }

    /**
     * Returns null when the downloaded file is absent or not a regular file, which makes the
     * caller fall back to the bundled config.
     */
    private suspend fun loadDynamicTrackingConfig() = withContext(dispatcherProvider.io) {
        val dynamicConfig = appResourcesManager.getFile("tracking_config.json")
        var loadedConfig: TrackingConfig? = null
        if (dynamicConfig != null && dynamicConfig.isFile) {
            try {
                InputStreamReader(FileInputStream(dynamicConfig), Charsets.UTF_8).use {
                    loadedConfig = TrackingConfig.create(
                        gson.fromJson(it, TrackingConfig.TrackingConfigTypeToken().type)
                    )
                }
            } catch (e: Exception) {
                logger.error(e) { "Invalid tracking config found: ${e.message}" }
                errorReporter.report(ErrorReporter.AppError("tracking_config.json", e))
                // On a parse or read failure the result is an empty TrackingConfig rather than
                // null, so the bundled default does not replace it.
                loadedConfig = TrackingConfig()
            }
        }
        loadedConfig
    }

    /**
     * Returns at once; the work runs on the IO scope under configMutex.
     */
    private fun loadTrackingConfig() {
        scope.launch {
            configMutex.withLock {
                try {
                    val dynamicTrackingConfig = loadDynamicTrackingConfig()
                    // The bundled config is parsed on every load, even when a downloaded one
                    // exists, so a broken bundled file fails every load.
                    val defaultTrackingConfig = loadDefaultTrackingConfig()

                    trackingConfig = dynamicTrackingConfig ?: defaultTrackingConfig
                    // Set before flushing, or each replayed call would re-enqueue itself and the
                    // drain loop would never empty its queue.
                    configLoaded = true
                    flushQueuedEvents()
                } catch (e: Exception) {
                    // On failure configLoaded keeps its previous value; if the first load fails,
                    // calls keep queuing until a later reload succeeds.
                    logger.warn(e) { "Error while loading tracking config: ${e.message}" }
                }
            }
        }
    }
}

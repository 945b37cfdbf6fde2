/*
 * Bridges JavaScript in a WebView to native app behaviour: the page calls the annotated methods,
 * and results or events go back through the base class's sendToWebView and callback helpers.
 * Connection-state and lifecycle events are pushed only while the page has switched listening on.
 * Lifecycle states flow from an optional activity observer into a state flow, and a coroutine in
 * listenerScope forwards them to the page. stopListening and cancel tear down listeners and child
 * jobs. Authentication suspends on a continuation that a registered action URL handler resumes
 * when the callback URL arrives.
 */
package com.raltalor.purple.android.ui.web.app

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.connectivity.NetworkType
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.parseAs
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import com.raltalor.purple.android.commons.utils.NonceEncoder
import util.ContextUtils
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging.CompanionBase
import com.raltalor.purple.android.R
import java.util.UUID

/**
 * Native implementation of the WebView API. Provides APIs for native actions, like opening
 * external URLs, triggering action URLs and performing an authentication in the external browser.
 *
 * *performAuthentication(String callbackId, String json)*
 *
 * Opens the given *url* in the external browser. The callback URL of the app is added to it as the
 * query parameter named by *callbackParamName*. Once the callback URL is opened in the app, all
 * query parameters of the callback URL are returned.
 *
 * *performActionUrl(String callbackId, String json)*
 *
 * Triggers the given action URL. Fails with *NOT_HANDLED* if the action URL was not handled.
 *
 * *openExternally(String url)*
 *
 * Opens the URL externally. Blank URLs are ignored.
 *
 * *hasConnectionStateListeners(boolean listening)*
 *
 * While listening, connectivity changes are sent as "app.connectionState" events. The state is
 * either ONLINE or OFFLINE, the type TYPE_WLAN, TYPE_3G or null.
 *
 * *hasLifecycleListeners(boolean listening)*
 *
 * While listening, lifecycle state changes are sent as "app.lifecycle" events.
 */

@Suppress("TooManyFunctions")
class AppJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val connectivityService: ConnectivityService,
    var actionUrlManager: ActionUrlManager,
    registerActivityLifecycle: Boolean = false,
) : BaseJavaScriptInterface(webView, dispatcherProvider), ConnectivityListener {
    /**
     * Resolved lazily from the WebView's context on first use. It is read in init only when
     * registerActivityLifecycle is true, so only then does construction throw
     * IllegalArgumentException for a host that is not a ComponentActivity.
     */
    private val activity: ComponentActivity by lazy {
        ContextUtils.getActivity(webView.context) as? ComponentActivity ?: throw IllegalArgumentException(
            "Only ComponentActivity is supported",
        )
    }

    /**
     * Starts as STOPPED, so a page that starts listening before any observer callback first
     * receives STOPPED; a new collector gets only the latest value, not earlier ones.
     */
    private val lifecycleState: MutableStateFlow<LifecycleEventState> =
        MutableStateFlow(LifecycleEventState(LifecycleEventType.STOPPED))

    /**
     * Parent of the listener coroutines; cancelChildren stops them while the scope stays usable,
     * and only cancel ends it for good.
     */
    private val supervisorJob = SupervisorJob()

    /**
     * Runs on the main dispatcher, so the lifecycle collector calls sendToWebView on the main
     * thread.
     */
    private val listenerScope = createCoroutineScope(supervisorJob, dispatcherProvider.main)

    private var lifecycleListening: Boolean = false

    private var connectionStateListening: Boolean = false

    private var lifecycleObserver: LifecycleObserver? = null

    /**
     * Only onStart, onResume, onPause and onStop are mapped; create and destroy events never reach
     * the page.
     */
    init {
        if (registerActivityLifecycle) {
            lifecycleObserver =
                object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        setLifecycleState(LifecycleEventType.STARTED)
                    }

                    override fun onResume(owner: LifecycleOwner) {
                        setLifecycleState(LifecycleEventType.RESUMED)
                    }

                    override fun onPause(owner: LifecycleOwner) {
                        setLifecycleState(LifecycleEventType.PAUSED)
                    }

                    override fun onStop(owner: LifecycleOwner) {
                        setLifecycleState(LifecycleEventType.STOPPED)
                    }
                }.also {
                    activity.lifecycle.addObserver(it)
                }
        }
    }

    /**
     * Stops all listening but keeps supervisorJob alive and the observer registered, so listening
     * can be switched on again later.
     */
    override fun dispose() {
        super.dispose()
        stopListening()
    }

    /**
     * Unlike dispose, this cancels supervisorJob itself, so listenerScope can never launch again,
     * and it unregisters the activity observer.
     */
    override fun cancel() {
        super.cancel()
        stopListening()
        supervisorJob.cancel()
        lifecycleObserver?.let {
            activity.lifecycle.removeObserver(it)
            lifecycleObserver = null
        }
    }

    override fun onConnected(networkType: NetworkType) {
        // Only Wi-Fi and mobile produce events; any other network type sends nothing, so the page
        // keeps its last reported state.
        when (networkType) {
            NetworkType.TYPE_WIFI -> {
                notifyConnectivityState(
                    "ONLINE",
                    "TYPE_WLAN",
                )
            }
            NetworkType.TYPE_MOBILE -> {
                notifyConnectivityState(
                    "ONLINE",
                    "TYPE_3G",
                )
            }
            else -> {}
        }
    }

    override fun onDisconnected() {
        notifyConnectivityState(
            "OFFLINE",
            null,
        )
    }

    /**
     * Flags are cleared first so that runnables already posted by notifyConnectivityState see
     * false and drop their events.
     */
    private fun stopListening() {
        lifecycleListening = false
        connectionStateListening = false
        connectivityService.removeListener(this)
        supervisorJob.cancelChildren()
    }

    private fun notifyConnectivityState(state: String, type: String?) {
        logger.debug { "notifyConnectivityState[state=$state, type=$type]" }
        if (connectionStateListening) {
            val connectivityInfo = ConnectivityInfo(state, type)
            // The flag is checked again on the UI thread because listening may have been switched
            // off between posting and running.
            webView.post {
                if (connectionStateListening) {
                    val json = gson.toJson(connectivityInfo)
                    sendToWebView("app.connectionState", json)
                }
            }
        }
    }

    private fun notifyCurrentConnectivity() {
        // Wi-Fi is tested first, so a device with both Wi-Fi and mobile reports TYPE_WLAN; any
        // other connection is reported as TYPE_3G.
        if (connectivityService.isWifiConnected()) {
            notifyConnectivityState(
                "ONLINE",
                "TYPE_WLAN",
            )
        } else if (connectivityService.isConnected()) {
            notifyConnectivityState(
                "ONLINE",
                "TYPE_3G",
            )
        } else {
            notifyConnectivityState(
                "OFFLINE",
                null,
            )
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun hasConnectionStateListeners(listening: Boolean) {
        logger.debug { "AppJavaScriptInterface.hasConnectionStateListeners: $connectionStateListening -> $listening" }
        val oldListeningState = connectionStateListening
        connectionStateListening = listening
        // The listener is added only on a false to true change, so repeated true calls never
        // register it twice.
        if (!oldListeningState && listening) {
            connectivityService.addListener(this)
        } else if (oldListeningState && !listening) {
            connectivityService.removeListener(this)
        }
        // The current state is sent on every call with true, so calling true twice sends it twice.
        if (listening) {
            notifyCurrentConnectivity()
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun hasLifecycleListeners(listening: Boolean) {
        logger.debug { "AppJavaScriptInterface.hasLifecycleListeners: $lifecycleListening -> $listening" }
        val oldListeningState = lifecycleListening
        lifecycleListening = listening
        // A false to true change starts one collector; the state flow emits its current value at
        // once, so the page immediately gets the latest state.
        if (!oldListeningState && listening) {
            lifecycleState
                .onEach { e ->
                    val json = gson.toJson(e)
                    sendToWebView("app.lifecycle", json)
                }.catch {
                    logger.error { "Could not handle lifecycle event: ${it.message}" }
                }.launchIn(listenerScope)
        } else if (oldListeningState && !listening) {
            // Cancels every child of supervisorJob, which here means the lifecycle collector.
            supervisorJob.cancelChildren()
        }
        // When listening was already on, no second collector is started, which would duplicate
        // events; the current state is sent once instead.
        if (oldListeningState && listening) {
            coroutineScope.launch(Dispatchers.Main) {
                val value = lifecycleState.value
                val json = gson.toJson(value)
                sendToWebView("app.lifecycle", json)
            }
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun openExternally(url: String?) {
        logger.debug { "openExternally[url=$url]" }
        // Null, empty and whitespace-only URLs return without any action.
        if (url.isNullOrBlank()) {
            return
        }
        ActivityUtils.openExternalUrl(ContextUtils.getActivity(webView.context), url)
    }

    @Suppress("unused")
    @JavascriptInterface
    fun performActionUrl(callbackId: String, json: String?) {
        // On success the callback gets an empty result; a parse failure, a missing actionUrl or an
        // unhandled URL is sent back as an error.
        coroutineScope.sendEmptyResultOrError(callbackId) {
            val request = json.parseAs<ActionUrlRequest>().require()
            val actionUrlString =
                request.actionUrl.requireString {
                    "No valid actionUrl provided"
                }
            // Passes the URL with no extra parameters; a false result from the manager becomes the
            // NOT_HANDLED error.
            val handled = actionUrlManager.handleActionUrl(ActionUrl(Uri.parse(actionUrlString), emptyMap()))
            if (!handled) {
                throw JavascriptApiException("NOT_HANDLED", "Action URL was not handled")
            }
        }
    }

    @Suppress("unused")
    @JavascriptInterface
    fun performAuthentication(callbackId: String, json: String?) {
        // The result is a map of the callback URL's query parameters, sent once the external login
        // completes and the browser returns through the app's deeplink.
        coroutineScope.sendResultOrError(callbackId) {
            val request = json.parseAs<AuthenticationRequest>().require()
            val loginUrl =
                request.url.requireString {
                    "No valid url provided"
                }
            val callbackParamName =
                request.callbackParamName.requireString {
                    "No valid callbackParamName provided"
                }
            val activity = ContextUtils.getActivity(webView.context) as ComponentActivity
            val result =
                suspendCancellableCoroutine<String> { continuation ->
                    val nonce = NonceEncoder.encode(UUID.randomUUID().toString())
                    val placeholder = webView.resources.getString(R.string.app_deeplink_scheme)
                    val externalBaseUrl = "$placeholder://app/login/callback"
                    val callbackUrl =
                        Uri.parse(externalBaseUrl)
                            .buildUpon()
                            .appendQueryParameter("nonce", nonce)
                            .build()
                            .toString()
                    // Registered before the browser opens so that a fast callback cannot arrive
                    // before anyone is listening.
                    val actionUrlHandler =
                        AuthenticationActionUrlHandler("purple://app/login/callback", nonce, continuation)
                    var job: Job? = null
                    // On cancellation, whether of the caller or by the watcher below, the handler
                    // is removed and the watcher job is cancelled; job is still null if
                    // cancellation comes before the watcher starts.
                    continuation.invokeOnCancellation {
                        logger.info {
                            "Cancel generic login"
                        }
                        actionUrlManager.removeActionUrlHandler(actionUrlHandler)
                        job?.cancel()
                    }
                    actionUrlManager.addActionUrlHandler(actionUrlHandler)

                    // For example, with callbackParamName "redirect" the login URL gets a
                    // "redirect" parameter whose value is the whole callback URL including its
                    // nonce, encoded by Uri.Builder.
                    val authenticationUri =
                        Uri
                            .parse(loginUrl)
                            .buildUpon()
                            .appendQueryParameter(callbackParamName, callbackUrl)
                            .build()
                            .toString()
                    // The watcher below starts only when openExternalUrl reports that the URL
                    // could be opened.
                    if (ActivityUtils.openExternalUrl(
                            activity,
                            authenticationUri,
                            Intent.FLAG_ACTIVITY_NEW_TASK,
                            Intent.FLAG_ACTIVITY_NO_HISTORY,
                        )
                    ) {
                        activity.lifecycleScope.launch {
                            // Polls every 100 ms until the activity reaches CREATED, the state
                            // after onStop, which means the browser has moved in front of it.
                            do {
                                val state = activity.lifecycle.currentState
                                logger.trace { "Waiting for CREATED state, currently: $state" }
                                delay(100)
                            } while (state != Lifecycle.State.CREATED)
                            // Cancels the authentication if the app is resumed without the callback URL
                            job =
                                activity.lifecycleScope.launchWhenResumed {
                                    // The 500 ms pause gives a callback intent time to arrive and
                                    // reach the handler before the return is judged to be without
                                    // a callback.
                                    delay(500)
                                    if (activity.intent.data?.toString()?.contains(externalBaseUrl) != true &&
                                        continuation.isActive
                                    ) {
                                        actionUrlManager.removeActionUrlHandler(actionUrlHandler)
                                        continuation.cancel(CancellationException("Authentication cancelled"))
                                    }
                                }
                        }
                    }
                }
            // Each query parameter name maps to its first value, and a missing value becomes an
            // empty string; for example, "?nonce=a&code=x" yields {nonce=a, code=x}.
            val uri = Uri.parse(result)
            AuthenticationResult(uri.queryParameterNames.map { it to (uri.getQueryParameter(it) ?: "") }.toMap())
        }
    }

    /**
     * Public so a host that did not set registerActivityLifecycle can feed lifecycle states
     * itself.
     */
    fun setLifecycleState(lifecycleEventType: LifecycleEventType) {
        lifecycleState.value = LifecycleEventState(lifecycleEventType)
    }

    companion object : CompanionBase()
}

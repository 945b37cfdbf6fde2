package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import com.raltalor.purple.android.commons.ktx.createScope
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import java.io.Closeable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import mu.KLogging

/**
 * Abstract base class for JavaScript interfaces that handle communication between WebView and
 * native code. Provides common functionality for [Job] management, callbacks, and listener
 * notifications.
 *
 * @param webView The [WebView] instance this interface is attached to
 * @param dispatcherProvider Provider for coroutine dispatchers, defaults to [DefaultDispatcherProvider]
 */
abstract class BaseJavaScriptInterface @JvmOverloads constructor(
    protected val webView: WebView,
    val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider()
) : Closeable {
    /**
     * The companion object supplies the logger used by the launch helpers and subscribeListener.
     */
    companion object : KLogging()

    /**
     * Map to keep track of ongoing [Job]s by their key.
     */
    protected val jobs: MutableMap<String, Job> = ConcurrentHashMap()
    /**
     * Checked before every result, error, void and listener call, so nothing reaches the page once
     * this interface is cancelled. deleteCallback does not check it.
     */
    private var closed = false

    /**
     * Supervisor job that parents all coroutines of [scope].
     */
    private val job: CompletableJob = SupervisorJob()

    /**
     * Coroutine scope for managing coroutine lifecycle.
     */
    protected val scope = createScope(job, dispatcherProvider.io)

    /**
     * Optional [Function0] to execute after each callback and when a listener subscription ends.
     */
    private var afterCallback: (() -> Unit)? = null

    /**
     * Cancels the scope and marks this interface as closed.
     */
    open fun cancel() {
        // The scope is cancelled before the flag is set. Running coroutines are cancelled first,
        // and then later callbacks are suppressed.
        scope.cancel()
        closed = true
    }

    private fun cancelChildJobs() {
        // Only the children are cancelled. The SupervisorJob stays active, so scope can still
        // launch new work afterwards. cancel() cancels the scope itself instead.
        job.cancelChildren()
    }

    /**
     * Cancels all running child jobs while keeping the scope usable.
     */
    open fun cancelJobs() {
        // Unlike cancel(), this leaves the closed flag unset, so callbacks keep working for jobs
        // launched later.
        cancelChildJobs()
    }

    override fun close() {
        cancel()
    }

    /**
     * Sends a JavaScript callback with an error to the WebView.
     *
     * @param callbackId The ID of the callback to invoke
     * @param result The error result to send
     */
    protected fun sendErrorCallback(
        callbackId: String,
        result: String
    ) {
        if (closed) return
        // The callback ID is Gson-encoded into a quoted JS string literal. result is inserted
        // as-is, so it must already be valid JSON or a JS expression.
        webView.evaluateJavascript(
            "window.purple._callCallbackWithError(${gson.toJson(callbackId)}, $result);",
            null
        )
        // Runs after delivery so the JS side drops its stored entry for this ID. A second send
        // with the same ID then finds nothing to call.
        deleteCallback(callbackId)
        afterCallback?.invoke()
    }

    /**
     * Sends a JavaScript callback with a successful result to the WebView.
     *
     * @param callbackId The ID of the callback to invoke
     * @param result The result to send
     */
    protected fun sendResultCallback(
        callbackId: String,
        result: String
    ) {
        if (closed) return
        webView.evaluateJavascript(
            "window.purple._callCallbackWithResult(${gson.toJson(callbackId)}, $result);",
            null
        )
        deleteCallback(callbackId)
        afterCallback?.invoke()
    }

    /**
     * Sends a JavaScript callback without a result to the WebView (for void operations).
     *
     * @param callbackId The ID of the callback to invoke
     */
    protected fun sendVoidCallback(
        callbackId: String
    ) {
        if (closed) return
        // Only the ID is passed, so the JS function receives undefined as its result.
        webView.evaluateJavascript(
            "window.purple._callCallbackWithResult(${gson.toJson(callbackId)});",
            null
        )
        deleteCallback(callbackId)
        afterCallback?.invoke()
    }

    /**
     * Calls JavaScript listeners of a specific type with the given result.
     *
     * @param type The type of listeners to call
     * @param result The result to pass to the listeners
     */
    protected fun callListeners(
        type: String,
        result: String
    ) {
        if (closed) return
        webView.evaluateJavascript(
            "window.purple._callListeners(${gson.toJson(type)}, $result);",
            null
        )
    }

    /**
     * Deletes a JavaScript callback by its ID.
     *
     * @param callbackId The ID of the callback to delete
     */
    protected fun deleteCallback(
        callbackId: String
    ) {
        // This runs even when closed, but only the send methods call it, and they return early
        // when closed.
        webView.evaluateJavascript(
            "window.purple._deleteCallback(${gson.toJson(callbackId)});",
            null
        )
    }

    /**
     * Validates that a [List] contains at least one non-blank string.
     *
     * @param values The [List] to validate
     * @param lazyMessage Custom error message provider
     * @return The validated [List]
     * @throws IllegalArgumentException if the [List] is null or contains only blank strings
     */
    protected fun requireNonBlankList(
        values: List<String>?,
        lazyMessage: () -> String
    ): List<String> {
        // Passes if at least one entry is non-blank. Blank entries are kept in the returned list.
        // For example, ["", "a"] is accepted and returned unchanged. null, [] and ["", " "] throw.
        if (values == null || values.filter { it.isNotBlank() }.isEmpty()) {
            throw IllegalArgumentException(lazyMessage())
        }

        return values
    }

    /**
     * Validates that a string is not blank.
     *
     * @param value The string to validate
     * @param lazyMessage Custom error message provider
     * @return The validated string
     * @throws IllegalArgumentException if the string is null or blank
     */
    protected fun requireNonBlank(
        value: String?,
        lazyMessage: () -> String
    ): String {
        return value.let {
            // Whitespace-only input such as "  " fails like null. On success the smart-cast
            // non-null value is returned.
            if (it.isNullOrBlank()) throw IllegalArgumentException(lazyMessage())
            else it
        }
    }

    /**
     * Validates that the receiver is not null.
     *
     * @param lazyMessage Custom error message provider
     * @return The validated object
     * @throws IllegalArgumentException if the object is null
     */
    protected fun <T> T?.requiredArgument(
        lazyMessage: () -> String = { "No valid params provided" }
    ): T {
        return this.let {
            // requireNotNull throws IllegalArgumentException with the given message when the
            // receiver is null.
            requireNotNull(it) { lazyMessage() }
        }
    }

    /**
     * Subscribes to a flow and sends its values to JavaScript listeners.
     *
     * @param key The listener type to notify with each value
     * @return A [Job] representing the flow subscription
     */
    protected fun <T> Flow<T?>.subscribeListener(
        key: String
    ): Job {
        return this
            .onEach { value ->
                val result = gson.toJson(value)
                callListeners(key, result)
            }
            .catch { cause ->
                logger.error(cause) { "Error: ${cause.message}" }
                // Errors are logged and not rethrown, which ends the subscription. onCompletion
                // then also runs, so the key is removed and afterCallback fires again.
                jobs.remove(key)
                afterCallback?.invoke()
            }.onCompletion {
                // Runs on normal end, on cancellation, and after catch. Because of this, jobs
                // never keeps a key for a finished subscription.
                jobs.remove(key)
                afterCallback?.invoke()
            }
            .flowOn(dispatcherProvider.main)
            .launchIn(scope)
    }

    /**
     * Launches a coroutine that returns a result and sends it as a callback.
     *
     * @param callbackId The callback ID to use for the result
     * @param context Additional [CoroutineContext] for the coroutine
     * @param block The suspending function that returns a result
     * @return A [Job] representing the launched coroutine
     */
    protected fun CoroutineScope.launchForResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Any?
    ): Job {
        // The block runs on the scope's IO dispatcher unless context overrides it.
        return launch(context) {
            try {
                val output = block()
                // A null output is sent as the JSON literal null.
                gson.toJson(output).also { value ->
                    withContext(dispatcherProvider.main) {
                        // WebView methods must be called on the UI thread, so delivery switches to
                        // the main dispatcher.
                        sendResultCallback(callbackId, value)
                    }
                }
            } catch (cause: Exception) {
                // Every Exception ends up as an error callback, so the page never waits forever on
                // a thrown failure.
                logger.error(Exception(cause)) {
                    "Error: ${cause.message} in ${this@BaseJavaScriptInterface::class.java.simpleName}"
                }
                withContext(dispatcherProvider.main) {
                    sendErrorCallback(callbackId, gson.toJson(cause.toErrorResult()))
                }
            }
        }
    }

    /**
     * Launches a coroutine whose string result is sent unchanged as a callback.
     *
     * @param callbackId The callback ID to use for the result
     * @param context Additional [CoroutineContext] for the coroutine
     * @param block The suspending function that returns the result string
     * @return A [Job] representing the launched coroutine
     */
    protected fun CoroutineScope.launchForStringResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> String
    ): Job {
        return launch(context) {
            try {
                val output = block()
                withContext(dispatcherProvider.main) {
                    // The string is inserted raw into the script. The block must return valid JSON
                    // or a JS expression, for example "\"text\"" and not "text".
                    sendResultCallback(callbackId, output)
                }
            } catch (cause: Exception) {
                logger.error(Exception(cause)) { "Error: ${cause.message}" }
                withContext(dispatcherProvider.main) {
                    sendErrorCallback(callbackId, gson.toJson(cause.toErrorResult()))
                }
            }
        }
    }

    /**
     * Launches a coroutine that doesn't return a result, only sends success/error callbacks.
     *
     * @param callbackId The callback ID to use for success/error callbacks
     * @param context Additional [CoroutineContext] for the coroutine
     * @param block The suspending function that doesn't return a result
     * @return A [Job] representing the launched coroutine
     */
    protected fun CoroutineScope.launchWithNoResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return launch(context) {
            try {
                block()
                withContext(dispatcherProvider.main) {
                    sendVoidCallback(callbackId)
                }
            } catch (cause: CancellationException) {
                // Cancellation of this job only gets a log entry. Neither a success nor an error
                // callback is sent, so the JS callback stays registered. A cancellation thrown while
                // the job is still active, such as a timeout, is sent as an error callback. This
                // catch must precede the Exception catch, because CancellationException is an Exception.
                logger.debug { "Job cancelled: ${cause.message}" }
                if (isActive) {
                    withContext(dispatcherProvider.main) {
                        sendErrorCallback(callbackId, gson.toJson(cause.toErrorResult()))
                    }
                }
            } catch (cause: Exception) {
                logger.error(Exception(cause)) { "Error: ${cause.message}" }
                withContext(dispatcherProvider.main) {
                    sendErrorCallback(callbackId, gson.toJson(cause.toErrorResult()))
                }
            }
        }
    }

    // The bridges call the helpers above under these names as well.

    /** The scope the bridge's calls run in. */
    protected val coroutineScope: CoroutineScope get() = scope

    protected fun scope(): CoroutineScope = scope

    protected fun dispatcherProvider(): DispatcherProvider = dispatcherProvider

    /**
     * Ends the running calls and listener subscriptions of the page shown so far (a new page
     * starts); the bridge stays usable.
     */
    open fun dispose() = cancelJobs()

    protected fun sendToWebView(type: String, result: String) = callListeners(type, result)

    protected fun launchWithResult(scope: CoroutineScope, callbackId: String, block: suspend CoroutineScope.() -> Any?): Job =
        scope.launchForResult(callbackId, block = block)

    @JvmName("launchWithResultIn")
    protected fun CoroutineScope.launchWithResult(callbackId: String, transformResultFunc: suspend CoroutineScope.() -> Any?): Job =
        launchForResult(callbackId, block = transformResultFunc)

    @JvmName("launchWithNoResultIn")
    protected fun launchWithNoResult(
        scope: CoroutineScope,
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launchWithNoResult(callbackId, context, block)

    protected fun callWithResult(scope: CoroutineScope, callbackId: String, block: suspend CoroutineScope.() -> Any?): Job =
        scope.launchForResult(callbackId, block = block)

    protected fun callWithVoid(scope: CoroutineScope, callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.executeAsyncWithResult(callbackId: String, block: suspend CoroutineScope.() -> Any?): Job =
        launchForResult(callbackId, block = block)

    protected fun CoroutineScope.sendResultOrError(callbackId: String, block: suspend CoroutineScope.() -> Any?): Job =
        launchForResult(callbackId, block = block)

    protected fun CoroutineScope.launchResultCallback(callbackId: String, block: suspend CoroutineScope.() -> Any?): Job =
        launchForResult(callbackId, block = block)

    protected fun CoroutineScope.returnValue(callbackId: String, block: suspend CoroutineScope.() -> Any?): Job =
        launchForResult(callbackId, block = block)

    protected fun CoroutineScope.launchStringCallback(callbackId: String, block: suspend CoroutineScope.() -> String): Job =
        launchForStringResult(callbackId, block = block)

    protected fun CoroutineScope.executeAsync(callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.launchForUnit(callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.sendEmptyResultOrError(callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.launchVoidCallback(callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.launchWithoutResult(callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.launchCallback(callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.returnUnit(callbackId: String, block: suspend CoroutineScope.() -> Unit): Job =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.launchVoid(callbackId: String, executeWorkFunc: suspend CoroutineScope.() -> Unit): Job =
        launchWithNoResult(callbackId, block = executeWorkFunc)

    protected fun <T> T?.parseParams(lazyMessage: () -> String): T = requiredArgument(lazyMessage)

    protected fun <T> T?.requireParams(): T = requiredArgument()

    protected fun <T> T?.require(): T = requiredArgument()

    protected fun <T> T?.requireParsed(): T = requiredArgument()

    protected fun <T> T?.requireNonNull(): T = requiredArgument()

    protected fun <T> T?.requireNotNull(lazyMessage: () -> String): T = requiredArgument(lazyMessage)

    protected fun <T> T?.ensureNonNull(lazyMessage: () -> String): T = requiredArgument(lazyMessage)

    protected fun <T> requireValue(value: T?, lazyMessage: () -> String): T = value.requiredArgument(lazyMessage)

    protected fun <T> requireParameter(value: T?, lazyMessage: () -> String): T = value.requiredArgument(lazyMessage)

    @JvmName("requireKeyOf")
    protected fun String?.requireKey(lazyMessage: () -> String): String = requireNonBlank(this, lazyMessage)

    @JvmName("requireNotBlankOf")
    protected fun String?.requireNotBlank(lazyMessage: () -> String): String = requireNonBlank(this, lazyMessage)

    @JvmName("requireStringOf")
    protected fun String?.requireString(lazyMessage: () -> String): String = requireNonBlank(this, lazyMessage)

    @JvmName("ensureNonBlankOf")
    protected fun String?.ensureNonBlank(lazyMessage: () -> String): String = requireNonBlank(this, lazyMessage)

    protected fun requireString(value: String?, lazyMessage: () -> String): String = requireNonBlank(value, lazyMessage)

    protected fun requireNotBlankOrThrow(value: String?, lazyMessage: () -> String): String = requireNonBlank(value, lazyMessage)

    protected fun requireStringParameter(value: String?, lazyMessage: () -> String): String = requireNonBlank(value, lazyMessage)

    protected fun requireListParameter(values: List<String>?, lazyMessage: () -> String): List<String> =
        requireNonBlankList(values, lazyMessage)

    @JvmName("launchForResultIn")
    protected fun launchForResult(
        scope: CoroutineScope,
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Any?
    ): Job = scope.launchForResult(callbackId, context, block)

    protected fun <T> required(value: T?, lazyMessage: () -> String): T = value.requiredArgument(lazyMessage)

    @JvmName("requireAllValidOf")
    protected fun List<String>?.requireAllValid(lazyMessage: () -> String): List<String> = requireNonBlankList(this, lazyMessage)

    @JvmName("requireValidOf")
    protected fun String?.requireValid(lazyMessage: () -> String): String = requireNonBlank(this, lazyMessage)

    @JvmName("requireListOf")
    protected fun List<String>?.requireList(lazyMessage: () -> String): List<String> = requireNonBlankList(this, lazyMessage)

    @JvmName("requireNonBlankOf")
    protected fun String?.requireNonBlank(lazyMessage: () -> String): String = requireNonBlank(this, lazyMessage)
}

/*
 * Routes action URLs to registered handlers or, when a URL names another app's bundle id, to the
 * system as a view intent. Handlers live in an insertion-ordered set that is mirrored into a state
 * flow, so each add or remove replaces the handler snapshot. Each handler's supported URL patterns
 * are merged into one flow. Dispatch rewrites each URL through mapping, bundle-id stripping,
 * normalizing, scheme replacement and validation, then asks handlers from newest to oldest and
 * stops at the first that accepts. The async and blocking entry points both end in the same
 * suspend handler.
 */
package com.raltalor.purple.android.actionurls

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import mu.KLogging
import com.raltalor.purple.android.menu.MenuPatterns
import com.raltalor.purple.android.R
import util.getBundleId
import util.removeBundleId
import java.util.regex.Pattern

class PurpleActionUrlManager(
    private val context: Context,
    private val actionUrlMapper: ActionUrlMapper,
    private val coroutineScope: CoroutineScope
) : ActionUrlManager {

    companion object : KLogging()

    /**
     * Being a set, registering the same handler twice keeps a single entry at its first position,
     * and the insertion order drives both badge lookup and dispatch order.
     */
    private val actionUrlHandlers = mutableSetOf<ActionUrlHandler>()

    /**
     * Holds a copied list, so a new value is published only when add or remove assigns it.
     */
    private val handlersState = MutableStateFlow(actionUrlHandlers.toList())

    /**
     * flatMapLatest drops the previous combine whenever the handler list changes and merges the
     * current handlers' pattern lists into one flat list.
     */
    override val supportedActionUrlsFlow: Flow<List<Pattern>> = handlersState.flatMapLatest { handlers ->
        combine(handlers.map { it.supportedActionUrls }) { list -> list.toList().flatten() }
    }

    override fun addActionUrlHandler(actionUrlHandler: ActionUrlHandler) {
        actionUrlHandlers += actionUrlHandler
        handlersState.value = actionUrlHandlers.toList()
    }

    override fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>? {
        // Uses registration order, oldest first, which is the opposite of dispatch order, and
        // returns the first non-null flow.
        return actionUrlHandlers.firstNotNullOfOrNull { handler ->
            handler.getBadgeCountForTargetUrl(targetUrl)
        }
    }

    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val mappedActionUrl = actionUrlMapper.map(actionUrl)

        val original = mappedActionUrl.actionUri.toString()
        val params = mappedActionUrl.parameters

        val packageName = context.packageName
        val configDeepLinkScheme = context.getString(R.string.app_deeplink_scheme)

        // The original URL is reduced in stages: bundle id removed, normalized, then
        // scheme-replaced before validation.
        val withoutBundle = removeBundleId(original, packageName)
        val normalized = UrlNormalizer.normalize(withoutBundle)

        val finalForDeepLink = if (configDeepLinkScheme.isNotBlank()) {
            replaceDeepLinkScheme(normalized, configDeepLinkScheme)
        } else {
            normalized
        }

        // A URL that fails validation is reported as not handled, with no handler consulted.
        val validated = UrlValidator.validate(finalForDeepLink) ?: return false
        val uri = Uri.parse(validated) ?: return false
        val foreignAppBundleId = uri.getBundleId()

        // Urls that name another app's bundle id are handed to the system
        if (foreignAppBundleId?.isNotBlank() == true) {
            return try {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                logger.error { "ActionUrl could not be handled externally: $uri" }
                false
            }
        } else {
            // Handlers are asked in reverse order of registration
            val localHandlers = ArrayList(actionUrlHandlers).asReversed()
            // The rewritten URI is paired with the mapped URL's parameters.
            val actionUrlWithParams = ActionUrl(uri, params)
            for (handler in localHandlers) {
                if (handler.handleActionUrl(actionUrlWithParams)) {
                    return true
                }
            }
            logger.debug { "Action url '$mappedActionUrl' was not handled" }
            return false
        }
    }

    override fun handleActionUrlAsync(actionUrl: ActionUrl): Boolean {
        val actionUrlString = actionUrl.actionUri.toString()
        // Only URLs matching the menu patterns are launched; the check uses the unmapped URL.
        val isMenuUrl = MenuPatterns.matches(actionUrlString)
        if (isMenuUrl) {
            coroutineScope.launch(Dispatchers.Main.immediate) {
                handleActionUrl(actionUrl)
            }
        }
        // True means handling was launched, not that a handler accepted the URL.
        return isMenuUrl
    }

    override fun removeActionUrlHandler(actionUrlHandler: ActionUrlHandler) {
        actionUrlHandlers -= actionUrlHandler
        handlersState.value = actionUrlHandlers.toList()
    }

    private fun replaceDeepLinkScheme(url: String, configScheme: String): String {
        return url.replace(configScheme, "purple")
    }

    override fun handleActionUrlBlocking(actionUrl: ActionUrl): Boolean {
        // This blocks the calling thread, a dialog's main thread too: the url is handled in this
        // thread's own event loop, and the handlers' main dispatcher runs at once on the main thread.
        return runBlocking {
            handleActionUrl(actionUrl)
        }
    }
}

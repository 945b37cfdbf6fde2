/*
 * Routes kiosk action URLs. It publishes the regex patterns it accepts. A matching URL is either
 * rewritten to a configured kiosk URL and sent back through the action URL manager, or it starts a
 * purchase on the top activity. The pattern list is built at construction and rebuilt on a
 * background scope whenever the kiosk configuration changes. Handling runs on the main dispatcher,
 * and the handler receives URLs only after registerHandler adds it to the manager.
 */
package com.raltalor.purple.android.kiosk

import android.app.Activity
import android.net.Uri
import com.raltalor.purple.android.menu.MenuPatterns
import kioskconfig.KioskConfigurationManager
import app.issuecontent.ActivityTracker
import app.purchases.BillingService
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.actionurls.toPurpleUri
import com.raltalor.purple.android.commons.ktx.createScope
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.collect

class PurpleKioskActionUrlHandler(
    private val kioskConfigurationManager: KioskConfigurationManager,
    private val purpleActivityTracker: ActivityTracker,
    private val actionUrlManager: ActionUrlManager,
    private val purchasesManager: BillingService,
    private val dispatcherProvider: DispatcherProvider,
) : ActionUrlHandler {
    private val scope: CoroutineScope = createScope(SupervisorJob(), dispatcherProvider.io)

    override val supportedActionUrls: MutableStateFlow<List<Pattern>> =
        MutableStateFlow(buildSupportedPatterns())

    init {
        scope.launch {
            // Skips the first emission, so the list built at field initialization stands until a
            // later change; each later change replaces the whole list.
            kioskConfigurationManager
                .configChanges
                .drop(1)
                .collect {
                    supportedActionUrls.value = buildSupportedPatterns()
                }
        }
    }

    /**
     * Read from the tracker on each access, so it is whichever activity is on top at purchase
     * time, and it may be null.
     */
    private val currentActivity: Activity?
        get() = purpleActivityTracker.topActivity

    /**
     * Always holds the same nine patterns. Restore purchases is added only when both kiosk
     * purchase and restore purchases are enabled.
     */
    private fun buildSupportedPatterns(): MutableList<Pattern> {
        with(mutableListOf<Pattern>()) {
            add(MenuPatterns.PATTERN_ISSUE_PAGE)
            add(MenuPatterns.PATTERN_ISSUE)
            add(MenuPatterns.PATTERN_APP)
            add(MenuPatterns.PATTERN_RESOURCES)
            add(MenuPatterns.PATTERN_PURCHASE)
            add(MenuPatterns.PATTERN_KIOSK_CLAIMED)
            add(MenuPatterns.PATTERN_KIOSK_RESERVED)
            add(MenuPatterns.PATTERN_KIOSK_IGNORED)
            add(MenuPatterns.PATTERN_APP_REDIRECT)
            if (kioskConfigurationManager.isKioskPurchaseEnabled() &&
                kioskConfigurationManager.isRestorePurchasesEnabled()
            ) {
                add(MenuPatterns.PATTERN_RESTORE_PURCHASES)
            }
            return this
        }
    }

    fun registerHandler() {
        actionUrlManager.addActionUrlHandler(this)
    }

    /**
     * Branches are tried in order and the first match decides. The result is true for purchases,
     * the manager's result for rewritten URLs, and false for anything else.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        return withContext(dispatcherProvider.main) {
            val uri = actionUrl.actionUri
            val uriStr = uri.toString()
            // Built before the when so that, once matches() succeeds, the same matcher can supply
            // group(1).
            val buyActionUrlMatcher = MenuPatterns.PATTERN_PURCHASE.matcher(uriStr)
            var kioskUrl = ""
            when {
                // Rewrites to the configured issue URL and copies the parameters with context set
                // to KIOSK, overwriting any existing context, so {page=3} becomes {page=3,
                // context=KIOSK}.
                MenuPatterns.PATTERN_ISSUE.matcher(uriStr).matches() -> {
                    val issueUrlStr = kioskConfigurationManager.getIssueUrl()
                    val issueUrl = Uri.parse(issueUrlStr).toPurpleUri()
                    val extras = actionUrl.parameters.toMutableMap()
                    extras["context"] = "KIOSK"
                    actionUrlManager.handleActionUrl(
                        ActionUrl(
                            Uri.parse(issueUrl.toString()),
                            extras,
                        ),
                    )
                }
                // Same rewrite as the issue branch, aimed at the configured issue page URL.
                MenuPatterns.PATTERN_ISSUE_PAGE.matcher(uriStr).matches() -> {
                    val issuePageUrlStr = kioskConfigurationManager.getIssuePageUrl()
                    val issuePageUrl = Uri.parse(issuePageUrlStr).toPurpleUri()
                    val extras = actionUrl.parameters.toMutableMap()
                    extras["context"] = "KIOSK"
                    actionUrlManager.handleActionUrl(
                        ActionUrl(
                            Uri.parse(issuePageUrl.toString()),
                            extras,
                        ),
                    )
                }
                MenuPatterns.PATTERN_RESOURCES.matcher(uriStr).matches() -> {
                    val resourcesUrlStr = kioskConfigurationManager.getResourcesUrl()
                    val resourcesUrl = Uri.parse(resourcesUrlStr).toPurpleUri()
                    val extras = actionUrl.parameters.toMutableMap()
                    extras["context"] = "KIOSK"
                    actionUrlManager.handleActionUrl(
                        ActionUrl(
                            Uri.parse(resourcesUrl.toString()),
                            extras,
                        ),
                    )
                }
                // Already on the app URL: fall through to the remaining patterns.
                MenuPatterns.PATTERN_APP.matcher(uriStr).matches() &&
                    !uriStr.startsWith(
                        kioskConfigurationManager.appUrl.also { kioskUrl = it },
                        true,
                    ) -> {
                    // kioskUrl is assigned only inside the condition, which runs only after
                    // PATTERN_APP matched, so here it holds the configured app URL. The startsWith
                    // check ignores case, and the original parameters are not carried over.
                    actionUrlManager.handleActionUrl(
                        kioskUrl.toActionUrl(),
                    )
                }
                // Counts as handled even when no activity exists; in that case the purchase is
                // only logged as skipped.
                buyActionUrlMatcher.matches() -> {
                    // group(1) is null when that group took no part in the match, and orEmpty
                    // turns it into an empty product ID.
                    val productId = buyActionUrlMatcher.group(1).orEmpty()
                    val topActivity = currentActivity
                    if (topActivity != null) {
                        purchasesManager.purchase(topActivity, productId)
                    } else {
                        logger.warn("No activity available for purchase: {}", productId)
                    }
                    true
                }
                // Only the authority changes to app, keeping the scheme, path and query; the copy
                // keeps the same parameters.
                MenuPatterns.PATTERN_APP_REDIRECT.matcher(uriStr).matches() -> {
                    actionUrlManager.handleActionUrl(
                        actionUrl.copy(actionUri = uri.buildUpon().authority("app").build()),
                    )
                }
                else -> false
            }
        }
    }

    companion object : CompanionBase()
}

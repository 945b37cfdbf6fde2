/*
 * Routes action URLs to navigation in the main activity. The URLs cover settings, about, legal,
 * manual login, a configured website, dynamic web resources, and issues opened by id, alias or
 * external id. The handler registers with the ActionUrlManager only between the activity's onStart
 * and onStop, and rebuilds its advertised pattern list whenever the kiosk configuration changes.
 * handleActionUrl runs on the main dispatcher, tests the URI against the patterns in a fixed
 * order, and returns whether it handled the URL. Issue lookups try a remote fetch, then a fallback
 * fetch, under a delayed progress dialog; stored issue data is cleared before the activity opens
 * the content.
 */
package com.raltalor.purple.android

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.logging.CompanionBase
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.DynamicResourcesActionUrlParser
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.commons.utils.ProgressTimeLatch
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.extensions.supportsElements
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.web.DisplayMode
import app.analytics.events.ContentOpenFailedEvent
import app.issuecontent.IssueBundleFactory
import app.issuecontent.IssueStorage
import ui.dialog.ProgressDialogFragment
import content.DownloadableIssueService
import kioskconfig.KioskConfigurationManager
import kiosk.Issue
import kiosk.IssueInfo
import dispatchers.DispatcherProvider
import com.raltalor.purple.android.menu.MenuPatterns
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.navigation.NavigationDirections as NavGraphDirections
import com.raltalor.purple.android.R
import util.FragmentUtils
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

public class NavigationActionUrlHandler(
    private val mainActivity: MainActivity,
    private val actionUrlManager: ActionUrlManager,
    private val configurationManager: AppConfigProvider,
    private val kioskConfigurationManager: KioskConfigurationManager,
    private val downloadableIssueService: DownloadableIssueService,
    private val trackingManager: TrackingDispatcher,
    private val issueCleanupManager: IssueStorage,
    private val dispatcherProvider: DispatcherProvider
) : ActionUrlHandler {

    /**
     * Resolved on first use rather than at construction, so the activity's navController is only
     * read once a navigation actually happens.
     */
    private val navController by lazy { mainActivity.navController }

    /**
     * Seeded from the configuration current at construction; later updates come only from the
     * collector started in init.
     */
    override val supportedActionUrls: MutableStateFlow<List<Pattern>> =
        MutableStateFlow(buildSupportedActionUrlPatterns())

    init {
        // Ties registration to the activity's started state: the manager can reach this handler
        // only while the activity is between onStart and onStop, and each start re-adds it.
        mainActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                actionUrlManager.addActionUrlHandler(this@NavigationActionUrlHandler)
            }

            override fun onStop(owner: LifecycleOwner) {
                actionUrlManager.removeActionUrlHandler(this@NavigationActionUrlHandler)
            }
        })
        // Launched in the activity's lifecycleScope, so the collection ends when the activity's
        // lifecycle is destroyed.
        mainActivity.lifecycleScope.launch {
            // the initial patterns are already set, only react to later changes
            kioskConfigurationManager.configChanges
                .drop(1)
                .collect {
                    // Recomputing here is what adds or removes the manual-login pattern when
                    // isLoginRequired() changes.
                    supportedActionUrls.value = buildSupportedActionUrlPatterns()
                }
        }
    }

    /**
     * Branches are tried top to bottom and the first match wins. A URI matching both the
     * external-id and the general open-issue pattern is therefore treated as an external-id link.
     * Returns false when no pattern matches.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        return withContext(dispatcherProvider.main) {
            val actionUri = actionUrl.actionUri
            val actionUriString = actionUri.toString()
            // Both issue matchers are created up front and passed on, because their handlers read
            // group(1), which only works after matches() has succeeded in the when condition
            // below.
            val openIssueByExternalIdMatcher = MenuPatterns.PATTERN_OPEN_ISSUE_BY_EXTERNAL_ID.matcher(actionUriString)
            val openIssueMatcher = MenuPatterns.PATTERN_OPEN_ISSUE.matcher(actionUriString)

            when {
                MenuPatterns.PATTERN_CONFIGURED_WEBSITE.matcher(actionUriString).matches() -> {
                    openConfiguredWebsite()
                }

                MenuPatterns.PATTERN_DYNAMIC_RESOURCE.matcher(actionUriString).matches() -> {
                    openResourceUrl(actionUrl, actionUri)
                }

                MenuPatterns.PATTERN_SETTINGS.matcher(actionUriString).matches() -> {
                    openSettings()
                }

                openIssueByExternalIdMatcher.matches() -> {
                    handleOpenIssueByExternalId(actionUri, openIssueByExternalIdMatcher)
                }

                openIssueMatcher.matches() -> {
                    handleOpenIssue(actionUri, openIssueMatcher)
                }

                MenuPatterns.PATTERN_MANUAL_LOGIN.matcher(actionUriString).matches() -> {
                    openManualLogin()
                }

                MenuPatterns.PATTERN_LEGAL.matcher(actionUriString).matches() -> {
                    openLoginFlow()
                }

                MenuPatterns.PATTERN_INFO.matcher(actionUriString).matches() -> {
                    navController.navigateIfNotCurrent(mainActivity, NavGraphDirections.about())
                }

                else -> {
                    false
                }
            }
        }
    }

    private fun openResourceUrl(actionUrl: ActionUrl, actionUri: Uri): Boolean {
        val (targetUrl, title, displayMode, closable, fallbackable, addUserAgentSuffix, hideCloseButton)
                = DynamicResourcesActionUrlParser.parse(actionUrl)
        val builder = Uri.Builder()
        val path = Uri.encode(targetUrl, "/")
        val webViewUrl = builder
            .scheme("resource")
            .authority("dynamic")
            .encodedPath(path)
            .encodedQuery(actionUri.encodedQuery)
            .encodedFragment(actionUri.encodedFragment)
            .build()
            .toString()

        // Both modes open the same web destination with showControls taken from closable; MODAL
        // additionally passes disableAppMenu = true.
        val navDirections = when (displayMode) {
            DisplayMode.EMBEDDED -> NavGraphDirections.web(
                url = webViewUrl,
                actionUrl = actionUri.toString(),
                title = title,
                showControls = closable
            )

            DisplayMode.MODAL -> NavGraphDirections.web(
                url = webViewUrl,
                actionUrl = actionUri.toString(),
                title = title,
                showControls = closable,
                disableAppMenu = true
            )
        }
        // The navigation helper's Boolean result becomes the handled flag returned to
        // handleActionUrl.
        return navController.navigateIfNotCurrent(mainActivity, navDirections)
    }

    private fun openSettings(): Boolean {
        return navController.navigateIfNotCurrent(mainActivity, NavGraphDirections.settings())
    }

    private fun openManualLogin(): Boolean {
        // Mirrors buildSupportedActionUrlPatterns: the manual-login URL is acted on only when the
        // kiosk configuration requires login, otherwise it is reported as not handled.
        return if (kioskConfigurationManager.isLoginRequired()) {
            navController.navigateIfNotCurrent(
                mainActivity, NavGraphDirections.entitlementLogin(LoginMode.MANUAL_LOGIN)
            )
        } else {
            false
        }
    }

    private fun openConfiguredWebsite(): Boolean {
        // Both conditions must hold. The non-null assertion below relies on the isNullOrBlank
        // check in this condition.
        return if (configurationManager.isAutoLogin() && !configurationManager.loginUrl.isNullOrBlank()) {
            navController.navigateIfNotCurrent(mainActivity, NavGraphDirections.web(configurationManager.loginUrl!!))
        } else {
            false
        }
    }

    /**
     * Reached for PATTERN_LEGAL and navigates to the legal destination.
     */
    private fun openLoginFlow(): Boolean {
        return navController.navigateIfNotCurrent(mainActivity, NavGraphDirections.legal())
    }

    /**
     * With the issue-and-page pattern, the whole URI becomes the jump target and the identifier is
     * that pattern's first group. Otherwise the URI is a jump target only when it has a non-blank
     * fragment, and the identifier comes from the general open-issue match. The identifier
     * "current" is reported as not handled.
     */
    private suspend fun handleOpenIssue(actionUri: Uri, openIssueMatcher: Matcher): Boolean {
        val pageMatcher = MenuPatterns.PATTERN_OPEN_ISSUE_AND_PAGE.matcher(actionUri.toString())
        var jumpToElementUri: Uri? = null
        val identifier: String?
        if (pageMatcher.matches()) {
            jumpToElementUri = actionUri
            identifier = pageMatcher.group(1)
        } else {
            val fragment = actionUri.fragment
            if (!fragment.isNullOrBlank()) {
                jumpToElementUri = actionUri
            }
            identifier = openIssueMatcher.group(1)
        }
        // orEmpty turns a non-participating group (null) into "", so neither the alias test nor
        // the id lookup ever sees null.
        val aliasMatcher = MenuPatterns.PATTERN_BY_ALIAS.matcher(identifier.orEmpty())
        return if (aliasMatcher.matches()) {
            val encoded = aliasMatcher.group(1)
            // The alias arrives URI-encoded inside the identifier, e.g. "My%20Issue" decodes to
            // "My Issue" before lookup.
            val alias = Uri.decode(encoded)
            openIssueByAlias(alias, jumpToElementUri)
            true
        } else if (identifier == "current") {
            false
        } else {
            val issueId = identifier.orEmpty()
            openIssueById(issueId, actionUri)
        }
    }

    /**
     * openIssueByExternalId always navigates somewhere, even on a miss, so an external-id match is
     * always reported as handled.
     */
    private suspend fun handleOpenIssueByExternalId(
        actionUri: Uri, matcher: Matcher
    ): Boolean {
        val encoded = matcher.group(1)
        val externalId = Uri.decode(encoded)
        openIssueByExternalId(externalId, actionUri)
        return true
    }

    /**
     * The remote lookup takes the first result of a single-id batch query. On a miss the event is
     * logged and tracked, the app returns home, and false is reported.
     */
    private suspend fun openIssueById(issueId: String, jumpToElementUri: Uri?): Boolean {
        val localIssue = loadIssueWithProgressDialog(
            fetchRemote = { //try to fetch remote issue first
                downloadableIssueService.getIssuesById(listOf(issueId)).firstOrNull()
            },
            fetchFallback = {//fall back if fetching the remote issue fails
                downloadableIssueService.getIssue(issueId)
            }
        )

        return if (localIssue != null) {
            openIssue(localIssue, jumpToElementUri)
            true
        } else {
            logger.debug { "Issue with id '$issueId' could not be found for opening." }
            trackMissingTarget(issueId)
            navigateToFallback()
            false
        }
    }

    /**
     * Misses are tracked with an "alias/" prefix so they are distinguishable from plain issue ids
     * in the ContentOpenFailedEvent.
     */
    private suspend fun openIssueByAlias(issueAlias: String, jumpToElementUri: Uri?): Boolean {
        val localIssue = loadIssueWithProgressDialog(
            fetchRemote = { //try to fetch remote issue first
                downloadableIssueService.getIssueByIssueAlias(issueAlias)
            },
            fetchFallback = {//fall back if fetching the remote issue fails
                downloadableIssueService.getIssuesByIssueAlias(issueAlias)
            }
        )
        return if (localIssue != null) {
            openIssue(localIssue, jumpToElementUri)
            true
        } else {
            logger.debug { "Issue with alias '$issueAlias' could not be found for opening." }
            trackMissingTarget("alias/$issueAlias")
            navigateToFallback()
            false
        }
    }

    /**
     * On a miss the action URI's fallback_url query parameter decides what happens. If it is blank
     * or absent, the app goes home. If target is "_blank", the URL opens externally in a new task;
     * otherwise it opens in the in-app web view with controls and no app menu. Either way, true is
     * returned.
     */
    private suspend fun openIssueByExternalId(externalId: String, jumpToElementUri: Uri?): Boolean {
        val localIssue = loadIssueWithProgressDialog(
            fetchRemote = { //try to fetch remote issue first
                downloadableIssueService.getIssueByExternalId(externalId)
            },
            fetchFallback = {//fall back if fetching the remote issue fails
                downloadableIssueService.getIssuesByExternalId(externalId)
            }
        )
        return if (localIssue != null) {
            openIssue(localIssue, jumpToElementUri)
            true
        } else {
            logger.debug { "Issue with external id '$externalId' could not be found for opening." }
            trackMissingTarget("external_id/$externalId")

            val fallbackUrl = jumpToElementUri?.getQueryParameter("fallback_url")
            if (fallbackUrl.isNullOrBlank()) {
                navigateToFallback()
            } else {
                when (jumpToElementUri?.getQueryParameter("target")) {
                    "_blank" ->
                        ActivityUtils.openExternalUrl(mainActivity, fallbackUrl, Intent.FLAG_ACTIVITY_NEW_TASK)

                    else ->
                        navController.navigateIfNotCurrent(
                            mainActivity,
                            NavGraphDirections.web(
                                url = fallbackUrl,
                                title = "",
                                showControls = true,
                                disableAppMenu = true
                            ),
                        )
                }
            }
            true
        }
    }

    /**
     * Sends a ContentOpenFailedEvent carrying the id, alias or external id that could not be
     * opened.
     */
    private fun trackMissingTarget(target: String) {
        trackingManager.trackAction(ContentOpenFailedEvent(target))
    }

    /**
     * Uses plain navigate rather than navigateIfNotCurrent, so the home destination is pushed even
     * if it is already showing.
     */
    private fun navigateToFallback() {
        navController.navigate(NavGraphDirections.home())
    }

    /**
     * A locked IssueInfo is not opened; the app goes to the splash destination and false is
     * returned. Otherwise the jump URI, if any, is parsed into the initial page. Tracking type is
     * "ARTICLE" when the issue supports elements and "ISSUE" otherwise. The activity receives the
     * presenter bundle together with the parameters.
     */
    private suspend fun openIssue(baseIssue: Issue, jumpToElementUri: Uri?): Boolean {
        val restrictedAccess =
            baseIssue is IssueInfo && baseIssue.isLocked

        if (restrictedAccess) {
            openStartScreen()
            return false
        }

        // The presenter bundle is built from the issue object itself, independent of the
        // OpenContentParams assembled below.
        val bundle = IssueBundleFactory.getPresenterBundle(baseIssue)
        val initialPageElement = jumpToElementUri?.let {
            DeepLinkParser.parseDeepLink(jumpToElementUri)
        }
        // issueIds holds exactly one id here, so the cleanup loop below clears only this issue.
        val openContentParams = OpenContentParams(
            issueIds = listOf(baseIssue.id),
            initialIssue = OpenContentParams.InitialIssueInfo(
                issueId = baseIssue.id,
                initialPage = initialPageElement
            ),
            tracking = OpenContentParams.TrackingConfig(
                type = if (baseIssue.supportsElements()) "ARTICLE" else "ISSUE"
            )
        )

        // clean up the stored data of the issues before opening them
        for (issueId in openContentParams.issueIds) {
            issueCleanupManager.clearIssue(issueId)
        }

        mainActivity.openContent(
            openContentParams, bundle
        )
        return true
    }


    private fun openStartScreen() {
        navController.navigateIfNotCurrent(mainActivity, NavGraphDirections.splash())
    }

    /**
     * Handles a suspending function call for loading a remote issue.
     *
     *
     * While the call is running, a progress dialog is shown after a short delay.
     *
     * @param fetchRemote suspends function to load the remote issue
     * @param fetchFallback suspends function called if [fetchRemote] fails
     * @return the loaded issue or null if it could not be loaded
     */
    private suspend fun loadIssueWithProgressDialog(
        fetchRemote: suspend () -> Issue?,
        fetchFallback: suspend () -> Issue?
    ): Issue? {
        // A remote call that returns null counts as success, so the fallback is not tried and null
        // is returned. The fallback runs only when fetchRemote throws. If the fallback also
        // throws, the error is logged and null is returned.
        return withProgressDialog {
            runCatching { fetchRemote() }
                .recoverCatching { fetchFallback() }
                .getOrElse { ex ->
                    logger.error(ex) { "Error loading remote issue: ${ex.message}" }
                    null
                }
        }
    }

    /**
     * Each call gets a fresh random id for its dialog. The finally block turns the latch off even
     * when the block throws, so the dialog is asked to close on every exit path.
     */
    private suspend fun <T> withProgressDialog(block: suspend (progressTimeLatch: ProgressTimeLatch) -> T): T {
        val progress = createDelayProgress(UUID.randomUUID().toString())
        progress.setRefreshing(true)
        try {
            return block(progress)
        } finally {
            progress.setRefreshing(false)
        }
    }

    private suspend fun createDelayProgress(progressId: String): ProgressTimeLatch {
        // The latch and its show/hide callback are created on the main dispatcher, and the
        // callback captures the activity's supportFragmentManager.
        return withContext(dispatcherProvider.main) {
            val fragmentManager = mainActivity.supportFragmentManager
            ProgressTimeLatch(400L, 0L) { show ->
                logger.debug { "showProgress: $show" }
                if (show) {
                    // The dialog is shown under ProgressDialogFragment.TAG, and the factory lambda
                    // supplies the instance with this call's progress id and the title and message
                    // resources.
                    FragmentUtils.showDialog(
                        fragmentManager,
                        ProgressDialogFragment.TAG
                    ) {
                        ProgressDialogFragment.newInstance(
                            progressId,
                            R.string.progress_dialog_title,
                            R.string.progress_dialog_message
                        )
                    }
                } else {
                    // Looked up by the same tag used when showing. The type check means nothing is
                    // dismissed when the tag is absent or belongs to a different fragment type.
                    val progressFragment =
                        fragmentManager.findFragmentByTag(ProgressDialogFragment.TAG)
                    if (progressFragment is ProgressDialogFragment) {
                        progressFragment.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Five patterns are always advertised; PATTERN_MANUAL_LOGIN is added only while the kiosk
     * configuration requires login. A fresh list is returned on each call, so assigning it to the
     * StateFlow always publishes a new value.
     */
    private fun buildSupportedActionUrlPatterns(): List<Pattern> {
        val actionUrls = mutableListOf(
            MenuPatterns.PATTERN_CONFIGURED_WEBSITE,
            MenuPatterns.PATTERN_DYNAMIC_RESOURCE,
            MenuPatterns.PATTERN_SETTINGS,
            MenuPatterns.PATTERN_INFO,
            MenuPatterns.PATTERN_LEGAL
        )
        if (kioskConfigurationManager.isLoginRequired()) {
            actionUrls.add(MenuPatterns.PATTERN_MANUAL_LOGIN)
        }
        return actionUrls
    }

    companion object : CompanionBase()
}

/*
 * Connects JavaScript running in a WebView to the catalog repository, the issue content manager,
 * the kiosk manager and the purchase, subscription-code, entitlement and account services. Most
 * bridge methods take a callbackId and a JSON params string. They parse the params into a typed
 * object inside scope().returnValue or returnUnit, and the lambda's value or exception becomes the
 * reply for that callback. The listener methods instead store long-running flows in the shared
 * jobs map under a key, so the matching remove method can rebuild that key and cancel the job.
 * Download paths first check connectivity, fetch issues remotely by id and sort them into
 * startable, not found, payment-required or unknown. They then save the startable ones locally and
 * hand them to the issue content manager. Failures reach JavaScript as JavascriptApiException
 * codes such as NETWORK, NOT_FOUND, PAYMENT_REQUIRED, UNKNOWN and INSUFFICIENT_SPACE.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.account.AccountService
import android.system.ErrnoException
import android.system.OsConstants
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.catalog.DeleteIssueResult as DeleteIssueStatus
import app.catalog.DeleteIssuesParams
import app.catalog.DeleteIssuesResponse
import app.catalog.DownloadControlParams
import app.catalog.GetCategoriesParams
import app.catalog.GetIssueStatesParams
import app.catalog.GetIssuesParams
import app.catalog.GetProductsParams
import app.catalog.GetPublicationProductsParams
import app.catalog.GetPublicationsParams
import app.catalog.GetSubscriptionsParams
import app.catalog.IssueStateParams
import app.catalog.PauseDownloadsParams
import app.catalog.SearchParams
import app.catalog.StartDownloadStatus
import app.catalog.StartDownloadsParams
import app.catalog.StartDownloadsResponse
import app.catalog.SyncLocalIssuesParams
import com.raltalor.purple.android.catalog.graphql.CatalogIssueInstallState
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.ktx.throttleLatest
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.manager.unwrapDownloadException
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.parseAs
import content.ContentIdParser
import kiosk.IssueInfo
import issues.IssueUrls
import kiosk.Issue as PurchasableIssue
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.withContext
import app.logging.CompanionBase
import app.catalog.db.CatalogIssueEntity as Issue
import app.catalog.db.CatalogPreviewIssueEntity as PreviewIssue
import app.purchases.BillingService
import app.purchases.SubscriptionCodesManager
import app.catalog.model.CatalogIssueState
import app.catalog.model.toCatalogIssueState
import app.issuecontent.IssueStorage as IssueCleanupManager
import app.issuecontent.KioskManager
import app.issuecontent.IssueState
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Exposes the catalog, issue download and product functions to JavaScript running in a [WebView].
 */
@Suppress("TooManyFunctions")
class CatalogJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val catalogRepository: GraphQLCatalogRepository,
    internal val kioskManager: KioskManager,
    internal val issueContentManager: IssueContentManager,
    private val kioskPurchasesManager: BillingService,
    private val subscriptionCodesManager: SubscriptionCodesManager,
    private val entitlementManager: EntitlementManager,
    private val issueCleanupManager: IssueCleanupManager,
    private val connectivityService: ConnectivityService,
    private val accountService: AccountService
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /**
     * Returns the same catalogRepository instance as catalog(), for internal callers that prefer a
     * property.
     */
    internal val repository: GraphQLCatalogRepository get() = catalogRepository

    /**
     * Function form of the repository accessor; both return the constructor-supplied instance.
     */
    internal fun catalog(): GraphQLCatalogRepository = catalogRepository

    /**
     * Takes no callbackId, so nothing is replied. Unparsable params make it return silently, and a
     * duplicate registration fails with the check below instead of through a callback.
     */
    @JavascriptInterface
    fun addIssueStateListener(params: String) {
        val issueStateParams = parseAs<IssueStateParams>(params) ?: return
        val publicationId = issueStateParams.publicationId
        val issueId = issueStateParams.issueId
        val version = issueStateParams.version
        // The key holds only issueId and version, so issueId "abc" with version 3 gives
        // "issueState_abc_3" whatever the publicationId is; removeIssueStateListener rebuilds
        // exactly this string.
        val jobKey = "issueState_${issueId}_$version"
        // check throws IllegalStateException when a listener for the same key is already
        // registered, so each issue/version pair has at most one active job until it is removed.
        check(!jobs.containsKey(jobKey)) { "Cannot add listener for same issueId and version" }
        // drop(1) discards the first emitted download state, so JavaScript only hears about later
        // changes. Null states are filtered out, and the mapping to CatalogIssueState runs on the
        // default dispatcher because flowOn applies to every operator above it.
        jobs[jobKey] = issueContentManager.observeDownload(ContentIdParser.toContentId(publicationId, issueId), version)
            .drop(1)
            .throttleLatest(1000L)
            .mapNotNull { it }
            .map {
                it.toCatalogIssueState(issueId)
            }
            .flowOn(dispatcherProvider().default)
            .subscribeListener(jobKey)
    }

    @JavascriptInterface
    fun getPublications(callbackId: String, params: String?) {
        logger.debug { "callbackId $callbackId getPublications params $params" }
        // A missing or unparsable params string falls back to a default GetPublicationsParams.
        // When issuesParams is absent, all four nested issue arguments are passed as null.
        scope().returnValue(callbackId) {
            val getPublicationsParams = parseAs<GetPublicationsParams>(params)
            with(getPublicationsParams ?: GetPublicationsParams()) { catalogRepository.getPublications(publicationFilter, sort, first, after, includeIssues, issuesParams?.issueFilter, issuesParams?.sort, issuesParams?.first, issuesParams?.after) }
        }
    }

    @Suppress("ComplexMethod", "LongMethod")
    @JavascriptInterface
    fun startDownloads(callbackId: String, params: String?) {
        logger.debug { "callbackId $callbackId startDownloads params $params" }
        scope().returnValue(callbackId) {
            // requireNonNull rejects a params string that did not parse, before any network or
            // repository work starts.
            val downloadParams = parseAs<StartDownloadsParams>(params).requireNonNull()
            val issueIds = requireListParameter(downloadParams.issueIds) { "issueIds is required" }

            // Connectivity is checked before the remote fetch, so an offline device fails the
            // whole call with NETWORK and no per-issue results.
            if (!connectivityService.isConnected()) {
                throw JavascriptApiException("NETWORK", "No internet connection available")
            }

            // Fetch all requested issues at once and index them and their preview issues by id
            val subscriptions = catalogRepository.getIssuesByIds(issueIds, includeContentIfNotPurchased = false)
            // associateBy keeps the last issue for a repeated id. The map holds full issues keyed
            // by their own id.
            val subscriptionMap = subscriptions.associateBy { it.id }
            // Indexes the previewIssue carried by each fetched full issue under the preview's own
            // id, so a requested preview id resolves through the full issue that contains it.
            val publicationMap = subscriptions.mapNotNull { it.previewIssue }.associateBy { it.id }

            // One lookup per requested id, in request order. A full issue wins over a preview with
            // the same id, and an id matching neither becomes NotFound.
            val issueLookups = issueIds.map { id ->
                subscriptionMap[id]?.let { IssueLookup.Found(id, it) }
                    ?: publicationMap[id]?.let { IssueLookup.Found(id, it) }
                    ?: IssueLookup.NotFound(id)
            }

            val notFoundIssues = mutableListOf<IssueFetchResult.NotFound>()
            val paymentRequiredIssues = mutableListOf<IssueFetchResult.PaymentRequired>()
            val unknownErrorIssues = mutableListOf<IssueFetchResult.UnknownError>()
            val remoteFullIssues = mutableListOf<Issue>()
            val remotePreviewIssues = mutableListOf<PreviewIssue>()

            issueLookups.forEach { lookup ->
                val id = lookup.issueId
                when (lookup) {
                    is IssueLookup.NotFound -> {
                        notFoundIssues.add(IssueFetchResult.NotFound(id))
                    }
                    is IssueLookup.Found -> {
                        val issue = lookup.issue
                        // The order of branches matters. Empty contents is tested before
                        // isDownloadable, so an unpurchased issue without contents reports
                        // UNKNOWN, not PAYMENT_REQUIRED. Preview issues are never checked for
                        // isDownloadable.
                        when {
                            issue is Issue && issue.contents.isEmpty() -> {
                                unknownErrorIssues.add(IssueFetchResult.UnknownError(id))
                            }
                            issue is Issue && !issue.isDownloadable -> {
                                paymentRequiredIssues.add(IssueFetchResult.PaymentRequired(id))
                            }
                            issue is PreviewIssue && issue.contents.isEmpty() -> {
                                unknownErrorIssues.add(IssueFetchResult.UnknownError(id))
                            }
                            issue is PreviewIssue -> remotePreviewIssues.add(issue)
                            issue is Issue -> remoteFullIssues.add(issue)
                            else -> unknownErrorIssues.add(IssueFetchResult.UnknownError(id))
                        }
                    }
                }
            }

            // Only issues that passed every check are saved. The ids used for results come from
            // the saved copies returned by the repository.
            val storedIssues = catalogRepository.saveIssues(remoteFullIssues)
            val fetchedIssues = storedIssues.map {
                IssueFetchResult.Success(it.id, it)
            }

            val storedRemotePreviews = catalogRepository.savePreviewIssues(remotePreviewIssues)
            val fetchedPreviewIssues = storedRemotePreviews.map {
                IssueFetchResult.Success(it.id, it)
            }

            val allFetchedIssues = fetchedIssues + fetchedPreviewIssues
            // All saved full and preview issues are handed to the content manager in one call.
            issueContentManager.addOrUpdateIssues(allFetchedIssues.map { it.issue })

            // Every saved issue is reported as DownloadStarted once addOrUpdateIssues returns; no
            // per-issue download call or outcome is consulted here.
            val mappedStartResults: List<StartDownloadResult> =
                allFetchedIssues.map { StartDownloadResult.DownloadStarted(it.issueId) }
            val startResults = mappedStartResults.toMutableList()

            // Error entries are appended after the successes, in the order NOT_FOUND,
            // PAYMENT_REQUIRED, then UNKNOWN.
            notFoundIssues.forEach {
                startResults.add(StartDownloadResult.Error(it.issueId, StartDownloadError.NOT_FOUND))
            }
            paymentRequiredIssues.forEach {
                startResults.add(
                    StartDownloadResult.Error(
                        it.issueId,
                        StartDownloadError.PAYMENT_REQUIRED
                    )
                )
            }
            unknownErrorIssues.forEach {
                startResults.add(
                    StartDownloadResult.Error(
                        it.issueId,
                        StartDownloadError.UNKNOWN
                    )
                )
            }

            logger.debug { "startDownloads: collected download results" }

            // associate keeps the last entry for an id that appears twice. Example: ids ["a",
            // "b"], where "a" is a downloadable Issue with contents and "b" is unknown, gives
            // {"a": StartDownloadStatus(true), "b": StartDownloadStatus(false, NOT_FOUND)}.
            val testMap: Map<String, StartDownloadStatus> = startResults.associate {
                it.issueId to when (it) {
                    is StartDownloadResult.DownloadStarted -> StartDownloadStatus(true)

                    is StartDownloadResult.Error -> StartDownloadStatus(false, it.errorCode)
                }
            }

            logger.debug { "startDownloads: returning download results" }

            StartDownloadsResponse(testMap)
        }
    }

    @JavascriptInterface
    fun getCategories(callbackId: String, params: String?) {
        scope().returnValue(callbackId) {
            val getCategoriesParams = parseAs<GetCategoriesParams>(params)
            // The raw params string, or an empty string when it is null, is what
            // getCategoriesFromJson receives.
            getCategoriesFromJson(params.orEmpty())
        }
    }

    @JavascriptInterface
    fun getIssueStates(callbackId: String, params: String?) {
        scope().returnValue(callbackId) {
            val getIssueStatesParams = parseAs<GetIssueStatesParams>(params).requireNonNull()
            // issueVersions must be present; each entry pairs a JavaScript-side issueId with a
            // version.
            val requestedIssueVersions = requireParameter(getIssueStatesParams.issueVersions) {
                "issueVersions is required"
            }

            // Key the ids stored by IssueContentManager by the issue ids used on the JavaScript side.
            val myIssueMap = issueContentManager.getIssueIds()
            // The key is each stored id converted by IssueUrls.toIssueId, and the value is the
            // stored id itself. This lets a JavaScript id be turned back into the id the content
            // manager understands.
            val myIssueMapReversed = myIssueMap.associateBy { IssueUrls.toIssueId(it) }

            // linkedMapOf keeps the request order in the reply. A repeated issueId overwrites the
            // earlier entry.
            val states = linkedMapOf<String, CatalogIssueState>()
            requestedIssueVersions.forEach { issueVersion ->
                val setIssueId = issueVersion.issueId
                val issueId = myIssueMapReversed[issueVersion.issueId]
                // A known issue reads its download state by stored id and version. A missing state
                // becomes a default IssueState. An unknown id gets a fixed NOT_INSTALLED state
                // with false, false, 0 and null.
                val state = if (issueId != null) {
                    val downloadState = issueContentManager.getDownloadState(issueId, issueVersion.version) ?: IssueState()
                    downloadState.toCatalogIssueState(issueVersion.issueId)
                } else {
                    CatalogIssueState(
                        issueVersion.issueId,
                        CatalogIssueInstallState.NOT_INSTALLED,
                        false,
                        false,
                        0,
                        null
                    )
                }
                // The result is keyed by the id JavaScript sent, not the stored id used for the
                // lookup.
                states[setIssueId] = state
            }
            states
        }
    }

    @JavascriptInterface
    fun getIssues(callbackId: String, params: String?) {
        scope().returnValue(callbackId) {
            val getIssuesParams = parseAs<GetIssuesParams>(params)
            getIssuesFromJson(params.orEmpty())
        }
    }

    @JavascriptInterface
    fun getLocalIssues(callbackId: String) {
        scope().returnValue(callbackId) {
            // The repository read runs on the IO dispatcher, and its value is the callback result.
            withContext(dispatcherProvider().io) {
                catalogRepository.getLocalIssues()
            }
        }
    }

    @JavascriptInterface
    fun getMetadata(callbackId: String) {
        scope().returnValue(callbackId) {
            withContext(dispatcherProvider().io) {
                catalogRepository.getMetadata()
            }
        }
    }

    @JavascriptInterface
    fun getProducts(callbackId: String, params: String?) {
        scope().returnValue(callbackId) {
            val getProductsParams = parseAs<GetProductsParams>(params).requireNonNull()
            // productId must be present; the product lookup itself runs on the IO dispatcher.
            val productId = requireStringParameter(getProductsParams.productId) { "productId is required" }

            withContext(dispatcherProvider().io) {
                catalogRepository.getProducts(productId)
            }
        }
    }

    @JavascriptInterface
    fun getPublicationProducts(callbackId: String, params: String?) {
        scope().returnValue(callbackId) {
            val getPublicationProductsParams = parseAs<GetPublicationProductsParams>(params)
            // The raw params, possibly null, are passed to loadPublicationProducts.
            loadPublicationProducts(params)
        }
    }

    @JavascriptInterface
    fun getSubscriptions(callbackId: String, params: String?) {
        scope().returnValue(callbackId) {
            val getSubscriptionsParams = parseAs<GetSubscriptionsParams>(params)
            // The raw params string, or an empty string when it is null, is passed to
            // fetchSubscriptions.
            fetchSubscriptions(params.orEmpty())
        }
    }

    @JavascriptInterface
    fun pauseDownload(callbackId: String, params: String?) {
        // The lookup tries the full issue first, then the preview. If neither exists the call
        // completes without error; a missing content package fails with NOT_FOUND. Only after both
        // checks is refreshIssue called.
        scope().returnUnit(callbackId) {
            val downloadControlParams = parseAs<DownloadControlParams>(params).requireNonNull()
            val issueId = requireStringParameter(downloadControlParams.issueId) { "issueId is required" }
            val issue: PurchasableIssue = catalogRepository.getIssue(issueId)
                ?: catalogRepository.getPreviewIssue(issueId)
                ?: return@returnUnit
            issueContentManager.getContentPackage(issueId)
                ?: throw JavascriptApiException("NOT_FOUND", "No package found")
            issueContentManager.refreshIssue(issue)
        }
    }

    @JavascriptInterface
    fun pauseDownloads(callbackId: String, params: String?) {
        // Each id is tried as a full issue, then as a preview. Ids matching neither are skipped
        // silently, and the callback receives the Unit produced by forEach.
        scope().returnValue(callbackId) {
            val pauseDownloadsParams = parseAs<PauseDownloadsParams>(params).requireNonNull()
            val issueIds = requireListParameter(pauseDownloadsParams.issueIds) { "issueIds is required" }
            withContext(dispatcherProvider().io) {
                issueIds.forEach { issueId ->
                    val issue: PurchasableIssue? = catalogRepository.getIssue(issueId)
                        ?: catalogRepository.getPreviewIssue(issueId)
                    if (issue != null) {
                        issueContentManager.refreshIssue(issue)
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun removeIssueStateListener(params: String) {
        // Rebuilds the key format used by addIssueStateListener. Unparsable params or a key with
        // no job do nothing.
        val issueStateParams = parseAs<IssueStateParams>(params) ?: return
        val issueId = issueStateParams.issueId
        val version = issueStateParams.version
        val jobKey = "issueState_${issueId}_$version"
        jobs.remove(jobKey)?.cancel()
    }

    @JavascriptInterface
    fun addInvalidationListener() {
        // runningFold pairs each login state with the one before it, seeded with (LOGGED_OUT,
        // LOGGED_OUT). For states IN then OUT it emits (OUT,OUT), (OUT,IN) and (IN,OUT), and the
        // filter passes only the last, a logout after a login.
        val entitlementChanges = entitlementManager.loginState
            .runningFold(EntitlementManager.LoginState.LOGGED_OUT to EntitlementManager.LoginState.LOGGED_OUT) {
                (_, lastState), newState ->
                lastState to newState
            }
            .filter {
                it.first == EntitlementManager.LoginState.LOGGED_IN &&
                    it.second == EntitlementManager.LoginState.LOGGED_OUT
            }
            .onEach {
                logger.debug { "Entitlement login state changed: $it" }
            }
            .map { }
        val purchases = kioskPurchasesManager.purchaseEvents()
            .onEach {
                logger.debug { "Purchase event: $it" }
            }
            .map { }
        val subscriptionCodeChanges = subscriptionCodesManager.subscriptionChanges
            .onEach {
                logger.debug { "Subscription code change: $it" }
            }
            .map { }
        val accountChanges = accountService.getEvents()
            .onEach {
                logger.debug { "Account event: $it" }
            }
            .map { }

        // Stored under "invalidation", the key removeInvalidationListener cancels, while the
        // listener is subscribed under the name "catalog.invalidation".
        jobs["invalidation"] = merge(
            entitlementChanges,
            purchases,
            subscriptionCodeChanges,
            accountChanges
        )
            .catch {
                logger.debug { "Invalidation listener failed: $it" }
            }
            .subscribeListener("catalog.invalidation")
    }

    @JavascriptInterface
    fun removeInvalidationListener() {
        // Cancels the merged invalidation job; nothing happens if none is registered.
        jobs.remove("invalidation")?.cancel()
    }

    @JavascriptInterface
    fun search(callbackId: String, params: String?) {
        scope().returnValue(callbackId) {
            // A null params string skips parsing and fails requireNonNull. The query must be
            // present, and the search runs on the IO dispatcher with this interface passed to
            // searchIssues.
            val searchParams = params?.let { parseAs<SearchParams>(it) }.requireNonNull()
            val phrase = requireParameter(searchParams.query) { "phrase is required" }
            val searchOptions = searchParams.options

            withContext(dispatcherProvider().io) {
                searchIssues(this@CatalogJavaScriptInterface, phrase, searchOptions, searchParams)
            }
        }
    }

    @JavascriptInterface
    fun startDownload(callbackId: String, params: String?) {
        scope().returnUnit(callbackId) {
            val downloadControlParams = parseAs<DownloadControlParams>(params).requireNonNull()
            val issueId = requireStringParameter(downloadControlParams.issueId) { "issueId is required" }
            // Connectivity is checked after parameter validation but before any remote request.
            if (!connectivityService.isConnected()) {
                throw JavascriptApiException("NETWORK", "No internet connection available")
            }

            // Fetches the single requested id remotely without unpurchased content. An empty
            // result fails with NOT_FOUND.
            val page = catalogRepository.getIssuesByIds(
                listOf(issueId),
                includeContentIfNotPurchased = false
            )
            val storedIssues = page.firstOrNull() ?: throw JavascriptApiException(
                "NOT_FOUND",
                "Issue not found"
            )

            val previewIssue = storedIssues.previewIssue
            // The requested id may name the preview carried by the returned issue. Example:
            // requesting "p1" returns issue "i1" whose previewIssue has id "p1", so the preview
            // becomes the target; otherwise the full issue is used.
            val targetIssue: PurchasableIssue = when {
                previewIssue != null && previewIssue.id == issueId -> previewIssue
                else -> storedIssues
            }

            // Applies the same checks and order as startDownloads, but the first failing rule
            // throws instead of being collected. A passing issue is saved, and the saved copy is
            // what gets downloaded.
            val storedIssue = targetIssue.let {
                val remoteIssue: PurchasableIssue = when {
                    it is Issue && it.contents.isEmpty() -> {
                        throw JavascriptApiException("UNKNOWN", "Issue has not content")
                    }
                    it is Issue && !it.isDownloadable -> {
                        throw JavascriptApiException("PAYMENT_REQUIRED", "Issue is not purchased")
                    }
                    it is PreviewIssue && it.contents.isEmpty() -> {
                        throw JavascriptApiException("UNKNOWN", "PreviewIssue has not content")
                    }
                    it is PreviewIssue -> catalogRepository.savePreviewIssue(it)
                    it is Issue -> catalogRepository.saveIssue(it)
                    else -> throw JavascriptApiException("NOT_FOUND", "Issue not found")
                }
                remoteIssue
            }

            // The saved issue is registered with the content manager before its download is
            // started.
            try {
                issueContentManager.addOrUpdateIssue(storedIssue)
                issueContentManager.startDownload(storedIssue)
            } catch (exception: Exception) {
                // Errors are classified by the unwrapped cause, while the original exception is
                // kept as the cause of the new JavascriptApiException. An existing
                // JavascriptApiException is rethrown unchanged.
                when (val unwrapped = exception.unwrapDownloadException()) {
                    is JavascriptApiException -> throw exception
                    is OfflineException,
                    is UnknownHostException,
                    is SocketTimeoutException,
                    is ConnectException -> {
                        throw JavascriptApiException("NETWORK", unwrapped.message, exception)
                    }

                    is ErrnoException -> {
                        // Among OS errors only ENETUNREACH counts as a network failure; every
                        // other errno is reported as UNKNOWN.
                        when (unwrapped.errno) {
                            OsConstants.ENETUNREACH -> {
                                throw JavascriptApiException("NETWORK", unwrapped.message, exception)
                            }

                            else -> throw JavascriptApiException("UNKNOWN", unwrapped.message, exception)
                        }
                    }

                    is NotEnoughFreeSpaceException -> throw JavascriptApiException(
                        "INSUFFICIENT_SPACE",
                        unwrapped.message,
                        exception
                    )

                    else -> throw JavascriptApiException("UNKNOWN", unwrapped.message, exception)
                }
            }
        }
    }

    @JavascriptInterface
    fun deleteIssue(callbackId: String, params: String?) {
        scope().returnUnit(callbackId) {
            val downloadControlParams = parseAs<DownloadControlParams>(params).requireNonNull()
            val requestedIssueId = requireStringParameter(downloadControlParams.issueId) { "issueId is required" }

            // Full issues are tried before previews, and an id matching neither fails with
            // NOT_FOUND.
            val stored: PurchasableIssue = catalogRepository.getIssue(requestedIssueId)
                ?: catalogRepository.getPreviewIssue(requestedIssueId)
                ?: throw JavascriptApiException("NOT_FOUND")

            // Downloaded content is removed before the repository record. If
            // kioskManager.deleteIssue throws, the record stays in place.
            kioskManager.deleteIssue(stored)
            catalogRepository.deleteIssue(stored.id)
        }
    }

    @JavascriptInterface
    fun deleteIssues(callbackId: String, params: String?) {
        scope().returnValue(callbackId) {
            // A null params string skips parsing and fails requireNonNull; issueIds must be
            // present.
            val deleteParams = params?.let { parseAs<DeleteIssuesParams>(it) }.requireNonNull()
            val requestedIssueIds = requireListParameter(deleteParams.issueIds) { "issueIds is required" }

            // search issues by issueId in repository, falling back to preview issues
            val issueLookups = requestedIssueIds.map { issueId ->
                val issue = catalogRepository.getIssue(issueId)
                if (issue != null) {
                    IssueLookup.Found(issueId, issue)
                } else {
                    val previewIssue = catalogRepository.getPreviewIssue(issueId)
                    if (previewIssue != null) {
                        IssueLookup.Found(issueId, previewIssue)
                    } else {
                        IssueLookup.NotFound(issueId)
                    }
                }
            }

            // delete all found issues concurrently
            val results = issueLookups.map { lookup ->
                val issueId = lookup.issueId
                when (lookup) {
                    is IssueLookup.Found -> async {
                        kioskManager.deleteIssue(lookup.issue)
                        catalogRepository.deleteIssue(lookup.issue.id)
                        DeleteIssueResult.Deleted(issueId)
                    }
                    is IssueLookup.NotFound -> async {
                        DeleteIssueResult.Error(issueId, DeleteIssueError.NOT_FOUND)
                    }
                }
            }.awaitAll().filterNotNull()

            // associateBy keeps the last result for an id requested twice; deleted ids map to
            // success and missing ones to NOT_FOUND.
            DeleteIssuesResponse(
                results.associateBy({ it.issueId }) { result ->
                    when (result) {
                        is DeleteIssueResult.Deleted -> DeleteIssueStatus(true)
                        is DeleteIssueResult.Error -> DeleteIssueStatus(false, result.errorCode)
                    }
                }
            )
        }
    }

    @JavascriptInterface
    fun syncLocalIssues(callbackId: String, params: String?) {
        scope().returnUnit(callbackId) {
            val syncParams = parseAs<SyncLocalIssuesParams>(params).requireNonNull()
            val issueIds = requireListParameter(syncParams.issueIds) { "issueIds is required" }

            // Offline devices fail with NETWORK before any fetch starts.
            if (!connectivityService.isConnected()) {
                throw JavascriptApiException("NETWORK", "No internet connection available")
            }

            // join suspends until the repository's fetch job completes, so the callback is
            // answered only after syncing finishes.
            catalogRepository.fetchIssuesAsync(issueIds).join()
        }
    }

    /**
     * Reads the download state by the issue's contentId and version, defaults a missing state to
     * IssueState(), and labels the result with the issue id.
     */
    internal suspend fun Issue.getIssueState(): CatalogIssueState {
        val downloadState = issueContentManager.getDownloadState(contentId, version) ?: IssueState()
        return downloadState.toCatalogIssueState(id)
    }

    /**
     * Same lookup as the full-issue variant, applied to a preview issue's own contentId, version
     * and id.
     */
    internal suspend fun PreviewIssue.getIssueState(): CatalogIssueState {
        val downloadState = issueContentManager.getDownloadState(contentId, version) ?: IssueState()
        return downloadState.toCatalogIssueState(id)
    }

    /**
     * Per-issue outcome of startDownloads, converted into a StartDownloadStatus keyed by issueId.
     */
    private sealed class StartDownloadResult {
        abstract val issueId: String

        data class DownloadStarted(
            override val issueId: String
        ) : StartDownloadResult()

        data class Error(
            override val issueId: String,
            val errorCode: StartDownloadError,
            val cause: Throwable? = null
        ) : StartDownloadResult()
    }

    internal sealed class PauseDownloadResult {
        abstract val issueId: String

        data class DownloadPaused(
            override val issueId: String
        ) : PauseDownloadResult()

        data class Error(
            override val issueId: String,
            val errorCode: PauseDownloadError,
            val cause: Throwable? = null
        ) : PauseDownloadResult()
    }

    /**
     * Per-issue outcome of deleteIssues. Deleted becomes a successful DeleteIssueStatus and Error
     * a failed one carrying its code.
     */
    internal sealed class DeleteIssueResult {
        abstract val issueId: String

        data class Deleted(
            override val issueId: String
        ) : DeleteIssueResult()

        data class Error(
            override val issueId: String,
            val errorCode: DeleteIssueError,
            val cause: Throwable? = null
        ) : DeleteIssueResult()
    }

    /**
     * Result of resolving a requested id to a full or preview issue, used by startDownloads and
     * deleteIssues. issueId is always the requested id, even when the found issue was reached
     * through another issue's preview.
     */
    internal sealed class IssueLookup {
        abstract val issueId: String

        data class Found(
            override val issueId: String,
            val issue: PurchasableIssue
        ) : IssueLookup()

        data class NotFound(
            override val issueId: String
        ) : IssueLookup()
    }

    /**
     * Sorts the issues in startDownloads. Success wraps saved issues, and the other cases collect
     * ids that end up as error results.
     */
    private sealed class IssueFetchResult {

        data class Success(
            val issueId: String,
            val issue: PurchasableIssue
        ) : IssueFetchResult()

        data class NotFound(
            val issueId: String
        ) : IssueFetchResult()

        data class PaymentRequired(
            val issueId: String
        ) : IssueFetchResult()

        data class UnknownError(
            val issueId: String,
            val cause: Throwable? = null
        ) : IssueFetchResult()
    }

    companion object : CompanionBase()
}

/*
 * Connects the app to the GraphQL catalog and to the Room catalog database. Every browsing and
 * detail read builds its query inside a lambda and passes it through run, which may send it twice
 * after a token refresh. page turns each returned connection into a Page, and every issue in it
 * gets its local install state from the issue content manager. Purchase mutations go straight to
 * cachedApolloClient without that retry. Issues read from the catalog are written by storeIssue
 * and storePreviewIssue inside transactions, and stored rows are read back as IssueInfo and
 * PreviewIssue objects that point at each other.
 */
package com.raltalor.purple.android.catalog.graphql

import app.catalog.GetCatalogMetadataResult
import app.catalog.db.CatalogIssueEntity
import app.catalog.db.CatalogPreviewIssueEntity
import app.catalog.model.AppCatalogMetadata
import app.catalog.model.AppSubscription
import app.catalog.model.CatalogCategory
import app.catalog.model.CatalogIssue
import app.catalog.model.CatalogIssueState
import app.catalog.model.CatalogProducts
import app.catalog.model.CatalogPublication
import app.catalog.model.CategoryComparator
import app.catalog.model.CategoryFilter
import app.catalog.model.IssueComparator
import app.catalog.model.IssueFilter
import app.catalog.model.IssueSearchResult
import app.catalog.model.Page
import app.catalog.model.PageHit
import app.catalog.model.PublicationComparator
import app.catalog.model.PublicationFilter
import app.catalog.model.PublicationProduct
import app.catalog.model.PublicationProductFilter
import app.catalog.model.SearchOptions
import app.catalog.model.SubscriptionFilter
import app.catalog.model.CatalogQueries
import app.catalog.model.DefaultCatalogIssue
import app.catalog.model.toAppSubscription
import app.catalog.model.toBooleanFilterInput
import app.catalog.model.toCatalogCategory
import app.catalog.model.toCatalogIssueEntity
import app.catalog.model.toCatalogIssueState
import app.catalog.model.toCatalogIssueWithState
import app.catalog.model.toCatalogPreviewIssueEntity
import app.catalog.model.toCategoryComparatorInput
import app.catalog.model.toCategoryFilterInput
import app.catalog.model.toIssueComparatorInput
import app.catalog.model.toIssueFilterInput
import app.catalog.model.toPropertyFilterInput
import app.catalog.model.toPublicationComparatorInput
import app.catalog.model.toPublicationFilterInput
import app.catalog.model.toPublicationModel
import app.catalog.model.toPublicationProduct
import app.catalog.model.toPublicationProductFilterInput
import app.catalog.model.toSearchSortCriteria
import app.catalog.model.toStringFilterInput
import app.catalog.model.toOptional
import app.issuecontent.IssueState
import catalog.query.ConsumeOptions
import catalog.query.GooglePlayReceipt
import catalog.query.StringFilter as StringFilterInput
import catalog.query.SubscriptionFilter as SubscriptionFilterInput
import catalog.query.IssueFilter as IssueFilterInput
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.cache.normalized.apolloStore
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.StringOperation
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import app.logging.CompanionBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.Outcome
import util.unwrap
import app.model.ContentBundle
import app.model.ContentDownload
import app.model.PreviewIssue
import app.catalog.db.CatalogIssueContent
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import kiosk.IssueInfo
import content.ContentIdParser

/**
 * The catalog: browses the GraphQL catalog (publications, categories, issues, search, products, subscriptions),
 * sends the purchase and account mutations, and keeps the issues the app has taken in the catalog database.
 *
 * [apolloClient] holds the normalized cache and serves the browsing queries network first, falling back to the
 * cache when offline; [cachedApolloClient] (no cache) serves what must be current: issue details, sync and
 * mutations. A failed request throws (NetworkException when the server is unreachable, ApolloException for an
 * answer without data); database work runs on the IO dispatcher.
 */
class GraphQLCatalogRepository(
    private val apolloClient: ApolloClient,
    private val cachedApolloClient: ApolloClient,
    private val queryProvider: CatalogQueries,
    private val database: CatalogDatabase,
    private val entitlementManager: EntitlementManager,
    private val issueContentManager: Lazy<IssueContentManager>,
    private val appCoroutineScope: CoroutineScope,
) {

    // ---- remote catalog ------------------------------------------------------------------------------------

    private suspend fun <D : Query.Data> browse(query: () -> Query<D>): D = run(apolloClient, FetchPolicy.NetworkFirst, query)

    /**
     * NetworkOnly makes every answer come from the server, while browse, its counterpart, uses
     * apolloClient with NetworkFirst.
     */
    private suspend fun <D : Query.Data> fetch(query: () -> Query<D>): D = run(cachedApolloClient, FetchPolicy.NetworkOnly, query)

    /**
     * Runs the query built by [build]. When the catalog answers that the entitlement token is invalid, the
     * session is refreshed and the query, built again with the new token, is sent once more; without a
     * refresh token, or when the token is not refreshed, the answer stands and a login check runs in the
     * background.
     */
    private suspend fun <D : Query.Data> run(client: ApolloClient, fetchPolicy: FetchPolicy, build: () -> Query<D>): D {
        val query = build()
        val result = client.executeAwait(query, fetchPolicy).unwrap()
        // Only an error with the INVALID_ENTITLEMENT_TOKEN code leads to the refresh path; with
        // other errors, or none, the data is returned straight away.
        if (result.errors.none { it.code == INVALID_ENTITLEMENT_TOKEN }) return result.data
        logger.info(InvalidEntitlementTokenMessage(query))
        if (!entitlementManager.canRefresh()) {
            logger.info(NoRefreshTokenMessage(query))
            // The refresh runs in appCoroutineScope, so this request does not wait for it, and
            // runCatching keeps its failure from reaching the scope.
            appCoroutineScope.launch { runCatching { entitlementManager.refreshSession() } }
            return result.data
        }
        logger.info(OAuthRefreshTriggerMessage(query))
        // The old token is kept so the two can be compared: a refresh counts only when it yields a
        // different access token, and a thrown exception counts as no refresh. Example: with token
        // A, a refresh that returns A returns the first answer, while one that returns B rebuilds
        // the query and sends it again.
        val oldToken = entitlementManager.accessToken
        val refreshed = runCatching { entitlementManager.refreshSession().accessToken != oldToken }.getOrDefault(false)
        if (!refreshed) {
            logger.info(TokenNotRefreshedMessage(query))
            return result.data
        }
        logger.info(TokenRefreshedMessage(query))
        // The retried answer is returned as it comes, even if it carries the same error, so a
        // request is sent at most twice.
        return client.executeAwait(build(), fetchPolicy).unwrap().data
    }

    suspend fun appCatalogMetadata(): AppCatalogMetadata {
        val catalog = browse { queryProvider.userQuery }.catalog
        // Purchase options that the enum does not name map to null and are dropped, and duplicates
        // collapse in the set; for example, TRIAL, TRIAL and one unmatched value give {TRIAL}.
        return AppCatalogMetadata(catalog.activePurchases.mapNotNull { it.toCatalogPurchaseOption() }.toSet())
    }

    /** The catalog metadata as the web catalog receives it. */
    suspend fun getMetadata(): GetCatalogMetadataResult = GetCatalogMetadataResult(appCatalogMetadata().activePurchases)

    suspend fun getPublications(
        publicationFilter: PublicationFilter?,
        sort: List<PublicationComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: IssueFilter?,
        issueSort: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?,
    ): Page<CatalogPublication> {
        // Kept as a lambda so that run can build the query again after a token refresh; each
        // filter and sort argument is converted to its GraphQL input inside it, and a null
        // argument stays null.
        val query = { queryProvider.getPublicationsQuery(
            publicationFilter?.toPublicationFilterInput(), sort?.map { it.toPublicationComparatorInput() }, first, after,
            includeIssues, issueFilter?.toIssueFilterInput(), issueSort?.map { it.toIssueComparatorInput() }, issueFirst, issueAfter,
        ) }
        val connection = browse(query).catalog.publicationsConnection
        // A publication's nested issues become a Page only when the answer carries an issues
        // connection for it; otherwise toPublicationModel receives null.
        val publications = connection.publicationEdges.map { edge ->
            val issues = edge.publication.issuesConnection?.let { issuesConnection ->
                page<CatalogIssue>(issuesConnection.fragments.connectionFields, issuesConnection.issueEdges.map { it.cursor },
                    issuesConnection.issueEdges.map { issueEdge ->
                        val issue = issueEdge.issue
                        val metadata = issue.fragments.issueMetadataFields
                        val preview = issue.preview?.fragments?.issuePreviewMetadataFields
                        // The issue's state is looked up under its own id and version. The
                        // preview's state uses the preview id and version with the issue's
                        // publication id, and a missing preview gives a null preview state.
                        issue.toCatalogIssueWithState(state(metadata.publicationId, metadata.id, metadata.version), preview?.let { state(metadata.publicationId, it.id, it.version) })
                    })
            }
            edge.publication.toPublicationModel(issues)
        }
        // The top-level cursors come from the publication edges, so the last one is the after
        // value for the next page of publications.
        return page(connection.fragments.connectionFields, connection.publicationEdges.map { it.cursor }, publications)
    }

    suspend fun getCategories(
        categoryFilter: CategoryFilter?,
        sort: List<CategoryComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: IssueFilter?,
        issueSort: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?,
    ): Page<CatalogCategory> {
        // Built as in getPublications, with category filter and sort in place of the publication
        // ones.
        val query = { queryProvider.getCategoriesQuery(
            categoryFilter?.toCategoryFilterInput(), sort?.map { it.toCategoryComparatorInput() }, first, after,
            includeIssues, issueFilter?.toIssueFilterInput(), issueSort?.map { it.toIssueComparatorInput() }, issueFirst, issueAfter,
        ) }
        val connection = browse(query).catalog.categoriesConnection
        // Nested issues are converted exactly as in getPublications, including the rule for the
        // preview's state.
        val categories = connection.categoryEdges.map { edge ->
            val issues = edge.category.issuesConnection?.let { issuesConnection ->
                page<CatalogIssue>(issuesConnection.fragments.connectionFields, issuesConnection.issueEdges.map { it.cursor },
                    issuesConnection.issueEdges.map { issueEdge ->
                        val issue = issueEdge.issue
                        val metadata = issue.fragments.issueMetadataFields
                        val preview = issue.preview?.fragments?.issuePreviewMetadataFields
                        issue.toCatalogIssueWithState(state(metadata.publicationId, metadata.id, metadata.version), preview?.let { state(metadata.publicationId, it.id, it.version) })
                    })
            }
            edge.category.toCatalogCategory(issues)
        }
        return page(connection.fragments.connectionFields, connection.categoryEdges.map { it.cursor }, categories)
    }

    suspend fun getIssues(issueFilter: IssueFilter?, sort: List<IssueComparator>?, first: Int?, after: String?): Page<CatalogIssue> {
        val query = { queryProvider.getIssueDetailsQuery(issueFilter?.toIssueFilterInput(), sort?.map { it.toIssueComparatorInput() }, first, after) }
        val connection = browse(query).catalog.issuesConnection.fragments.connection
        return page(connection.fragments.connectionFields, connection.edges.map { it.cursor }, connection.edges.map { edge ->
            val metadata = edge.issue.fragments.issueMetadataFields
            val preview = edge.issue.preview?.fragments?.issuePreviewMetadataFields
            edge.issue.toCatalogIssueWithState(state(metadata.publicationId, metadata.id, metadata.version), preview?.let { state(metadata.publicationId, it.id, it.version) })
        })
    }

    suspend fun search(
        phrase: String,
        findAll: Boolean?,
        fuzzy: Boolean?,
        sortPages: Boolean?,
        sortBy: com.raltalor.purple.android.catalog.graphql.SearchResultSortCriteria?,
        issueFilter: IssueFilter?,
        first: Int?,
        after: String?,
    ): Page<IssueSearchResult> {
        val query = { queryProvider.searchIssues(
            phrase, findAll, fuzzy, sortPages, sortBy?.toSearchSortCriteria(), issueFilter?.toIssueFilterInput(), first, after,
        ) }
        val connection = browse(query).catalog.issueSearchConnection
        // Each hit keeps its issue, with the same state lookup as the browsing methods, plus one
        // PageHit per matching page in the order the answer lists them.
        return page(connection.connectionFields.connectionFields, connection.edges.map { it.cursor }, connection.edges.map { edge ->
            val issue = edge.issueSearchResult.issue
            val metadata = issue.fragments.issueMetadataFields
            val preview = issue.preview?.fragments?.issuePreviewMetadataFields
            IssueSearchResult(
                issue.toCatalogIssueWithState(state(metadata.publicationId, metadata.id, metadata.version), preview?.let { state(metadata.publicationId, it.id, it.version) }),
                edge.issueSearchResult.pages.edges.map { pageEdge ->
                    pageEdge.pageHit.run { PageHit(excerpt, pageIndex, pageNumber, pageLabel, pageTitle, elementAlias) }
                },
            )
        })
    }

    /** Search with the options as the web catalog passes them. */
    suspend fun search(phrase: String, searchOptions: SearchOptions?): Page<IssueSearchResult> =
        search(phrase, searchOptions?.findAll, searchOptions?.fuzzy, searchOptions?.sortPages, searchOptions?.sortBy, null, null, null)

    suspend fun getProducts(productId: String): CatalogProducts {
        val catalog = browse { queryProvider.getProductQuery(productId) }.catalog
        // Issues, subscriptions and publication products arrive in one answer; each list holds
        // just the edges of that answer, and no paging information is kept.
        val issues = catalog.issues.fragments.issuesConnectionFields.edges.map { edge ->
            val metadata = edge.issue.fragments.issueMetadataFields
            val preview = edge.issue.preview?.fragments?.issuePreviewMetadataFields
            edge.issue.toCatalogIssueWithState(state(metadata.publicationId, metadata.id, metadata.version), preview?.let { state(metadata.publicationId, it.id, it.version) })
        }
        val subscriptions = catalog.subscriptions.fragments.appSubscriptionsConnectionFields.edges.map { it.subscription.toAppSubscription() }
        val products = catalog.publicationProducts.fragments.publicationProductsConnectionFields.edges.map { it.publicationProduct.toPublicationProduct() }
        return CatalogProducts(issues, subscriptions, products)
    }

    suspend fun getPublicationProducts(
        publicationProductFilter: PublicationProductFilter?,
        maxUnlockableIssues: Int?,
        unlockableIssuesFilter: IssueFilter?,
        first: Int?,
        after: String?,
    ): Page<PublicationProduct> {
        val query = { queryProvider.getUnlockableIssuesQuery(
            publicationProductFilter?.toPublicationProductFilterInput(), maxUnlockableIssues, unlockableIssuesFilter?.toIssueFilterInput(), first, after,
        ) }
        val connection = browse(query).catalog.publicationProductsConnection.fragments.publicationProductsConnectionFields
        return page(connection.fragments.connectionFields, connection.edges.map { it.cursor }, connection.edges.map { it.publicationProduct.toPublicationProduct() })
    }

    /** [count] subscriptions after the cursor [offset]. */
    suspend fun getSubscriptions(subscriptionFilter: SubscriptionFilter?, count: Int?, offset: String?): Page<AppSubscription> {
        val query = { queryProvider.getSubscriptionsQuery(subscriptionFilter?.toSubscriptionFilterInput(), count, offset) }
        val connection = browse(query).catalog.subscriptionsConnection.fragments.appSubscriptionsConnectionFields
        return page(connection.fragments.connectionFields, connection.edges.map { it.cursor }, connection.edges.map { it.subscription.toAppSubscription() })
    }

    /** One page (of up to 100) of the sync state of the issues [issueIds], after [cursor]. */
    suspend fun getIssueSyncDetails(issueIds: Set<String>, cursor: String?): IssueSyncQuery.IssuesConnection =
        fetch { queryProvider.getIssueQuery(idIn(issueIds), cursor) }.catalog.issuesConnection

    /**
     * Mutations skip run, so an invalid entitlement token is neither refreshed nor retried here.
     */
    suspend fun assignLocalPurchases(assignmentMode: AssignmentMode): AssignLocalPurchasesMutation.AssignLocalPurchases =
        cachedApolloClient.executeAwait(queryProvider.getAssignmentsQuery(assignmentMode)).unwrap().assignLocalPurchases

    suspend fun uploadGooglePlayReceipts(receipts: List<GooglePlayReceipt>, consumeOptions: ConsumeOptions?): GooglePlayReceiptMutation.GooglePlayReceipts =
        cachedApolloClient.executeAwait(queryProvider.consumeReceipts(receipts, consumeOptions)).unwrap().googlePlayReceipts

    /** Asks the catalog which of the subscription [codes] are valid. */
    suspend fun checkSubscriptionCodes(codes: List<String>): List<CheckSubscriptionCodesMutation.Code> =
        cachedApolloClient.executeAwait(queryProvider.getSubscriptionsByCode(codes)).unwrap().subscriptionCodes.codes

    // ---- issue details from the catalog --------------------------------------------------------------------

    /**
     * The full details (publication and contents) of the issues [ids], read from the catalog; an id may also
     * name the preview of an issue. Unless [forceRefresh], issues already stored are not read again.
     */
    suspend fun getLocalIssueDetails(ids: List<String>, forceRefresh: Boolean): List<CatalogIssueEntity> {
        // With forceRefresh the database is not read at all, so every id goes to the catalog;
        // otherwise the lookups run on the IO dispatcher, and ids with no stored row are skipped.
        val stored = if (forceRefresh) emptyList() else db { ids.mapNotNull { database.issueDao().findById(it) } }
        // Subtracting a set keeps the order of ids and removes every stored one. Example: ids [a,
        // b, c] with a stored gives missing [b, c], and the result is the stored a followed by
        // whatever the catalog returns for b and c, so the result need not follow the order of
        // ids.
        val missing = ids - stored.map { it.id }.toSet()
        // Nothing is requested when every id was already stored, which includes an empty ids list.
        if (missing.isEmpty()) return stored
        val byId = IssueFilterInput(id = Optional.present(StringFilterInput(operation = Optional.present(StringOperation.EQUAL))))
        // Each missing id becomes one branch of an OR filter, so one request asks for all of them.
        val filter = IssueFilterInput(OR = Optional.present(missing.map { id ->
            byId.copy(id = Optional.present(StringFilterInput(value = Optional.present(id))))
        }))
        // Only the nodes of the answer are used; its paging fields are dropped.
        return stored + localIssueDetails(filter, null, null).nodes
    }

    /** One page of issue details for the issues with the given aliases or external ids. */
    suspend fun getLocalIssueDetailsPage(
        issueAliases: List<String> = emptyList(),
        externalIds: List<String> = emptyList(),
        first: Int? = null,
        after: String? = null,
    ): Page<CatalogIssueEntity> {
        // Aliases and external ids are joined into one OR list, so an issue matching any of them
        // is returned; for example, aliases [x] and externalIds [y, z] give three branches.
        val filters = issueAliases.map { IssueFilterInput(alias = Optional.present(StringFilterInput(value = Optional.present(it)))) } +
            externalIds.map { IssueFilterInput(externalIssueId = Optional.present(StringFilterInput(value = Optional.present(it)))) }
        return localIssueDetails(IssueFilterInput(OR = Optional.present(filters)), first, after)
    }

    private suspend fun localIssueDetails(filter: IssueFilterInput, first: Int?, after: String?): Page<CatalogIssueEntity> {
        val connection = fetch { queryProvider.getLocalIssueDetailsQuery(filter, first, after) }.catalog.issuesConnection
        // A present preview is converted with the issue entity that was just built, so the preview
        // entity refers back to it.
        return page(connection.fragments.connectionFields, connection.edges.map { it.cursor }, connection.edges.map { edge ->
            edge.issue.toCatalogIssueEntity().also { it.previewIssue = edge.issue.preview?.toCatalogPreviewIssueEntity(it) }
        })
    }

    /**
     * The details of the issues [issueIds] as [getLocalIssueDetails] reads them; the contents of an issue that
     * needs a purchase and is not purchased are left out unless [includeContentIfNotPurchased].
     */
    suspend fun getIssuesByIds(issueIds: List<String>, includeContentIfNotPurchased: Boolean): List<CatalogIssueEntity> =
        getLocalIssueDetails(issueIds, forceRefresh = true).map {
            // The catalog is always read here, since forceRefresh is true; contents survive only
            // when the issue is downloadable or the caller asked for them.
            if (it.isDownloadable || includeContentIfNotPurchased) it else it.copy(contents = emptyList())
        }

    /** Reads the details of the issues [issueIds] from the catalog and stores them, in the background. */
    fun fetchIssuesAsync(issueIds: List<String>): Job = appCoroutineScope.launch {
        // An exception is caught and logged inside the job, so a failed fetch stores nothing and
        // does not surface to the caller.
        try {
            saveIssues(getLocalIssueDetails(issueIds, forceRefresh = true))
        } catch (e: Exception) {
            logger.error(e) { "Fetching issues $issueIds failed: ${e.message}" }
        }
    }

    // ---- stored issues ---------------------------------------------------------------------------------------

    private suspend fun <T> db(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    /** Stores the issue with its publication and contents, replacing what was stored under its id. */
    suspend fun saveIssue(issue: CatalogIssueEntity): IssueInfo = db { storeIssue(issue).toIssueInfo() }

    /**
     * All issues are stored in one IO dispatch, but each in its own transaction, so when one fails
     * the issues before it stay stored.
     */
    suspend fun saveIssues(issues: List<CatalogIssueEntity>): List<IssueInfo> = db { issues.map { storeIssue(it).toIssueInfo() } }

    /**
     * Writes parents before children inside one transaction. The publication goes first, since
     * issues.publicationId references publications, then the issue row, then the contents, whose
     * issueId references issues. With foreign keys switched on at open, a child written before its
     * parent would violate the constraint.
     */
    private fun storeIssue(issue: CatalogIssueEntity): CatalogIssueEntity {
        database.runInTransaction {
            database.assetDao().insertOrUpdate(issue.publication)
            database.issueDao().insertOrUpdate(issue)
            // The contents are replaced as a whole, so entries no longer listed for the issue are
            // removed.
            database.contentBundleDao().replaceIssueContents(issue.id, issue.contents)
        }
        return issue
    }

    /** Stores the preview together with its issue. */
    suspend fun savePreviewIssue(previewIssue: CatalogPreviewIssueEntity): PreviewIssue = db { storePreviewIssue(previewIssue).toPreviewIssue() }

    suspend fun savePreviewIssues(previewIssues: List<CatalogPreviewIssueEntity>): List<PreviewIssue> =
        db { previewIssues.map { storePreviewIssue(it).toPreviewIssue() } }

    /**
     * The issue is stored first, in a nested storeIssue call whose transaction joins this one,
     * because preview_issues references both issues and publications. The preview's contents
     * follow the preview row, since issue_contents.previewIssueId references preview_issues. A
     * failure at any step also rolls back the issue write.
     */
    private fun storePreviewIssue(previewIssue: CatalogPreviewIssueEntity): CatalogPreviewIssueEntity {
        database.runInTransaction {
            storeIssue(previewIssue.issue)
            database.previewIssueDao().insertOrUpdate(previewIssue)
            database.contentBundleDao().replacePreviewIssueContents(previewIssue.id, previewIssue.contents)
        }
        return previewIssue
    }

    suspend fun getIssue(issueId: String): IssueInfo? = findIssueById(issueId)

    suspend fun getPreviewIssue(previewIssueId: String): PreviewIssue? = findPreviewIssueById(previewIssueId)

    /**
     * Runs getLocalIssue on the IO dispatcher; getLocalIssue itself reads on whatever thread calls
     * it.
     */
    suspend fun findIssueById(issueId: String): IssueInfo? = db { getLocalIssue(issueId) }

    suspend fun findPreviewIssueById(previewIssueId: String): PreviewIssue? = db { getLocalPreviewIssue(previewIssueId) }

    /**
     * Null when no stored issue has this alias; a match is returned with its stored preview
     * attached.
     */
    suspend fun findIssueByAlias(alias: String): IssueInfo? = db { database.issueDao().findByAlias(alias)?.toIssueInfo() }

    suspend fun findIssueByExternalId(externalId: String): IssueInfo? = db { database.issueDao().findByExternalId(externalId)?.toIssueInfo() }

    /** The stored issue [issueId], read on the calling thread. */
    fun getLocalIssue(issueId: String): IssueInfo? = database.issueDao().findById(issueId)?.toIssueInfo()

    /** The stored preview issue [previewIssueId], read on the calling thread. */
    fun getLocalPreviewIssue(previewIssueId: String): PreviewIssue? = database.previewIssueDao().findById(previewIssueId)?.toPreviewIssue()

    /**
     * Returns the stored entities as they are, without the IssueInfo conversion or the preview
     * lookup.
     */
    suspend fun getLocalIssues(): List<CatalogIssueEntity> = db { database.issueDao().getAll() }

    suspend fun getLocalPreviewIssues(): List<CatalogPreviewIssueEntity> = db { database.previewIssueDao().getAll() }

    /** Deletes the stored issue with its preview and contents; false when none was stored. */
    suspend fun deleteIssue(issueId: String): Boolean = db { database.issueDao().deleteById(issueId) > 0 }

    /** Deletes the stored preview issue with its contents; false when none was stored. */
    suspend fun deletePreviewIssue(previewIssueId: String): Boolean = db { database.previewIssueDao().deleteById(previewIssueId) > 0 }

    /** Clears the cached catalog answers, so the next browsing query reads the catalog again. */
    suspend fun clearCatalog() {
        // Only apolloClient's normalized store is cleared; the catalog database is not touched.
        db { apolloClient.apolloStore.clearAll() }
    }

    // ---- helpers ---------------------------------------------------------------------------------------------

    /** The stored issue as the kiosk handles it, with its stored preview; read on the calling thread. */
    private fun CatalogIssueEntity.toIssueInfo(): IssueInfo {
        // The preview is converted with withParent = false. With its parent, it would call
        // toIssueInfo on this same issue, which would convert the preview again, without end; the
        // link to the parent is set below instead.
        val preview = database.previewIssueDao().findByIssueId(id)?.toPreviewIssue(withParent = false)
        // The publication is marked purchased when any purchase option covers the whole
        // publication. For example, {TRIAL} leaves it unpurchased, while {TRIAL,
        // SUBSCRIPTION_CODE} marks it purchased. The contents are split into bundles and assets by
        // type.
        val issueInfo = IssueInfo(
            id, version, name, alias, productId, publication.copy(purchased = purchaseOptions.any { it in PUBLICATION_PURCHASES }),
            properties, contentLength, publicationDate, purchasable, purchased,
            purchaseOptions, bundles(contents), assets(contents), preview,
            isForceContentSharingEnabled = forceContentPageShareEnabled, isContentShareIconDisabled = contentShareIconDisabled,
        )
        // Closes the loop so that the preview points back at this very IssueInfo.
        preview?.parentIssue = issueInfo
        return issueInfo
    }

    /**
     * The page count is the sum of numberOfPages over the content bundles, and assets add nothing
     * to it. With withParent, the parent IssueInfo is built from the entity's issue, which reads
     * that issue's stored preview once more.
     */
    private fun CatalogPreviewIssueEntity.toPreviewIssue(withParent: Boolean = true): PreviewIssue {
        val bundles = bundles(contents)
        val previewIssue = PreviewIssue(id, issue.name, version, bundles.sumOf { it.numberOfPages }, contentLength, publicationId, issueId)
        // The same bundles also fill the preview's page list, in their stored order.
        previewIssue.pageList().addAll(bundles)
        if (withParent) previewIssue.parentIssue = issue.toIssueInfo()
        return previewIssue
    }

    /**
     * Only rows of type CONTENT_BUNDLE become ContentBundle objects.
     */
    private fun bundles(contents: List<CatalogIssueContent>) = contents.filter { it.type == CatalogIssueContentType.CONTENT_BUNDLE }
        .map { ContentBundle(it.id, 0, it.url, it.contentLength, 1) }

    /**
     * Only ASSET rows become ContentDownload objects, so no row is counted as both a bundle and an
     * asset.
     */
    private fun assets(contents: List<CatalogIssueContent>) = contents.filter { it.type == CatalogIssueContentType.ASSET }
        .map { ContentDownload(it.id, 0, it.url, it.contentLength) }

    /** The state of the issue (or preview) [issueId] of [publicationId], whose package is stored under its content id. */
    private suspend fun state(publicationId: String, issueId: String, version: Int): CatalogIssueState =
        (issueContentManager.value.getDownloadState(ContentIdParser.toContentId(publicationId, issueId), version) ?: IssueState())
            .toCatalogIssueState(issueId)

    /**
     * hasNextPage and totalCount come from the connection, and the last edge's cursor is the after
     * value for the next page; with no edges the fallback literal is used.
     */
    private fun <T> page(connection: app.catalog.graphql.ConnectionFields, cursors: List<String>, nodes: List<T>): Page<T> =
        Page(connection.pageInfo.hasNextPage, connection.totalCount, cursors.lastOrNull() ?: "", nodes)

    /**
     * One OR branch per id, each matching the id by value; for example, {a, b} gives two branches.
     */
    private fun idIn(ids: Set<String>) = IssueFilterInput(OR = Optional.present(ids.map { id ->
        IssueFilterInput(id = Optional.present(StringFilterInput(value = Optional.present(id))))
    }))

    /**
     * Matches by constant name against the raw value, so any value the enum lacks gives null.
     */
    private fun com.raltalor.purple.android.catalog.type.PurchaseOption.toCatalogPurchaseOption(): CatalogPurchaseOption? =
        CatalogPurchaseOption.values().firstOrNull { it.name == rawValue }

    /**
     * Nested and and or filters convert recursively. The arguments are passed by position, so
     * their order must follow the input type's constructor.
     */
    private fun SubscriptionFilter.toSubscriptionFilterInput(): SubscriptionFilterInput = SubscriptionFilterInput(
        and?.map { it.toSubscriptionFilterInput() }.toOptional(),
        or?.map { it.toSubscriptionFilterInput() }.toOptional(),
        productId?.toStringFilterInput().toOptional(),
        purchased?.toBooleanFilterInput().toOptional(),
        publication?.toPublicationFilterInput().toOptional(),
        properties?.toPropertyFilterInput().toOptional(),
    )

    companion object : CompanionBase() {
        /** Code of the non-fatal error the catalog adds when the entitlement token is no longer valid. */
        private const val INVALID_ENTITLEMENT_TOKEN = "INVALID_ENTITLEMENT_TOKEN"

        /** The ways of obtaining an issue that are purchases of its whole publication. */
        private val PUBLICATION_PURCHASES = setOf(
            CatalogPurchaseOption.APP_STORE_SUBSCRIPTION, CatalogPurchaseOption.SUBSCRIPTION_CODE, CatalogPurchaseOption.PUBLICATION_PRODUCT,
        )
    }
}

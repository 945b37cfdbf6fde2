/*
 * Builds the Apollo GraphQL operations the catalog layer sends, implementing CatalogQueries so
 * callers supply only filters, sort orders, paging cursors and similar arguments. Every builder
 * attaches the same lazily built app info and a freshly built device info. Most also attach an
 * authorization block built from the entitlement access token, the stored subscription codes and
 * the account service's user token. Device info and authorization are rebuilt on each call, so a
 * changed locale, login or code list shows up in the next operation built. The app info and device
 * id stay fixed after first use.
 */
package com.raltalor.purple.android.catalog.graphql

import app.account.AccountService
import app.catalog.model.CatalogQueries
import app.catalog.model.toOptional
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.CategoryComparator
import catalog.query.CategoryFilter
import catalog.query.ConsumeOptions
import catalog.query.DeviceInfo
import catalog.query.GooglePlayReceipt
import catalog.query.IssueComparator
import catalog.query.IssueFilter
import catalog.query.PublicationComparator
import catalog.query.PublicationFilter
import catalog.query.PublicationProductFilter
import catalog.query.SubscriptionFilter
import com.raltalor.purple.android.catalog.AppCatalogMetadataQuery
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.raltalor.purple.android.catalog.CatalogIssuesQuery
import com.raltalor.purple.android.catalog.CatalogProductsQuery
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.SearchResultSortCriteria
import com.raltalor.purple.android.entitlement.EntitlementManager
import app.bootstrap.Initializer as DeviceIdManager
import javax.inject.Provider
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager

import java.util.Locale

/**
 * Subscription codes and account service are taken as Provider and resolved with get() only when
 * an operation is built, not when this class is constructed.
 */
class DefaultQueryProvider(
    private val appId: String,
    private val appVersion: String,
    private val apiKey: String,
    private val platform: String,
    private val preview: Boolean,
    private val deviceIdManager: DeviceIdManager,
    private val deviceModel: String,
    private val deviceOs: String,
    private val smallestScreenWidthDp: Int,
    private val entitlementManager: EntitlementManager,
    private val subscriptionCodesManagerProvider: Provider<SubscriptionCodeManager>,
    private val accountServiceProvider: Provider<AccountService>
) : CatalogQueries {

    /**
     * Read from the manager's name once on first use, so a later change to that name is not seen
     * by this instance.
     */
    private val deviceId by lazy { deviceIdManager.name }
    /**
     * Built once and shared by every operation; apiKey and preview go through toOptional while
     * appId and appVersion are passed as they are.
     */
    private val appInfo by lazy { AppInfo(appId, appVersion, apiKey.toOptional(), preview.toOptional()) }

    /**
     * Rebuilt for each operation: resolves the subscription codes manager, keeps only each entry's
     * code, and pairs the entitlement access token (userId) with the account token, which is null
     * when the account service has no user data.
     */
    private fun buildEntitlements(): Authorization {
        return Authorization(
            userId.toOptional(),
            subscriptionCodesManagerProvider.get().subscriptionCodes().map { it.code }.toOptional(),
            accountId.toOptional()
        )
    }

    /**
     * Combines the cached device id with the current default locale and the fixed platform, model,
     * OS and screen width; only the width is wrapped with toOptional.
     */
    private fun buildDeviceInfo(): DeviceInfo {
        return DeviceInfo(
            deviceId,
            localeString,
            platform,
            deviceModel,
            deviceOs,
            smallestScreenWidthDp.toOptional()
        )
    }

    /**
     * A property getter, so each read builds a new query with the current device info and
     * authorization rather than returning a stored one.
     */
    override val userQuery: AppCatalogMetadataQuery
        get() = AppCatalogMetadataQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements()
        )

    /**
     * Unlike getIssueDetailsQuery, the filter here is required and goes in unwrapped; only the
     * after cursor is wrapped.
     */
    override fun getIssueQuery(issueFilter: IssueFilter, after: String?): IssueSyncQuery {
        return IssueSyncQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            filter = issueFilter,
            after = after.toOptional()
        )
    }

    override fun getPublicationsQuery(
        publicationFilter: PublicationFilter?,
        sort: List<PublicationComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?
    ): CatalogQueryInput {
        // includeIssues goes in as a plain Boolean while every other argument is wrapped; the
        // issue-prefixed arguments map one-to-one onto the operation's issue fields, separate from
        // the publication-level filter, sort, first and after.
        return CatalogQueryInput(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            filter = publicationFilter.toOptional(),
            sort = sort.toOptional(),
            first = first.toOptional(),
            after = after.toOptional(),
            includeIssues = includeIssues,
            issueFilter = issueFilter.toOptional(),
            issueComparators = issueComparators.toOptional(),
            issueFirst = issueFirst.toOptional(),
            issueAfter = issueAfter.toOptional()
        )
    }

    override fun getCategoriesQuery(
        categoryFilter: CategoryFilter?,
        categoryComparators: List<CategoryComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?
    ): CatalogCategoriesQuery {
        // Same shape as getPublicationsQuery, except that categoryComparators is sent in the
        // operation's sort field.
        return CatalogCategoriesQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            filter = categoryFilter.toOptional(),
            sort = categoryComparators.toOptional(),
            first = first.toOptional(),
            after = after.toOptional(),
            includeIssues = includeIssues,
            issueFilter = issueFilter.toOptional(),
            issueComparators = issueComparators.toOptional(),
            issueFirst = issueFirst.toOptional(),
            issueAfter = issueAfter.toOptional()
        )
    }

    override fun getProductQuery(productId: String): CatalogProductsQuery {
        // productId is required and sent unwrapped next to the shared app, device and
        // authorization blocks.
        return CatalogProductsQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            productId = productId
        )
    }

    override fun getIssueDetailsQuery(
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        first: Int?,
        after: String?
    ): CatalogIssuesQuery {
        // Every argument besides the shared blocks is nullable and wrapped, including the filter.
        return CatalogIssuesQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            filter = issueFilter.toOptional(),
            issueComparators = issueComparators.toOptional(),
            first = first.toOptional(),
            after = after.toOptional()
        )
    }

    /**
     * Carries no authorization block; the account token goes in accountAccessToken instead.
     * checkNotNull throws IllegalStateException when the account service has no user data or no
     * token, so this must only be built while an account is present.
     */
    override fun getAssignmentsQuery(assignmentMode: AssignmentMode): AssignLocalPurchasesMutation {
        return AssignLocalPurchasesMutation(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            accountAccessToken = checkNotNull(accountId),
            assignmentMode = assignmentMode
        )
    }

    /**
     * Sends only app and device info with the given codes. It does not read the entitlement token
     * or the codes already held by the subscription codes manager.
     */
    override fun getSubscriptionsByCode(subscriptionCodes: List<String>): CheckSubscriptionCodesMutation {
        return CheckSubscriptionCodesMutation(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            subscriptionCodes = subscriptionCodes
        )
    }

    override fun consumeReceipts(
        receipts: List<GooglePlayReceipt>,
        consumeOptions: ConsumeOptions?
    ): GooglePlayReceiptMutation {
        // Receipts go in unwrapped and consumeOptions is wrapped; authorization is attached, so
        // the stored subscription codes and both tokens are sent with the receipts.
        return GooglePlayReceiptMutation(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            receipts = receipts,
            consumeOptions = consumeOptions.toOptional()
        )
    }

    override fun getLocalIssueDetailsQuery(
        issueFilter: IssueFilter,
        first: Int?,
        after: String?
    ): LocalIssueDetailsQuery {
        // Like getIssueQuery the filter is required and unwrapped, but this one also takes a first
        // page size.
        return LocalIssueDetailsQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            filter = issueFilter,
            first = first.toOptional(),
            after = after.toOptional()
        )
    }

    override fun getSubscriptionsQuery(
        subscriptionFilter: SubscriptionFilter?,
        first: Int?,
        after: String?
    ): CatalogSubscriptionsQuery {
        return CatalogSubscriptionsQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            filter = subscriptionFilter.toOptional(),
            first = first.toOptional(),
            after = after.toOptional()
        )
    }

    /**
     * A null maxUnlockableIssues leaves the limit out of the request.
     */
    override fun getUnlockableIssuesQuery(
        publicationProductFilter: PublicationProductFilter?,
        maxUnlockableIssues: Int?,
        unlockableIssuesFilter: IssueFilter?,
        first: Int?,
        after: String?
    ): CatalogPublicationProductsQuery {
        return CatalogPublicationProductsQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            filter = publicationProductFilter.toOptional(),
            maxUnlockableIssues = maxUnlockableIssues.toOptional(),
            unlockableIssuesFilter = unlockableIssuesFilter.toOptional(),
            first = first.toOptional(),
            after = after.toOptional()
        )
    }

    override fun searchIssues(
        phrase: String,
        findAll: Boolean?,
        fuzzy: Boolean?,
        sortPages: Boolean?,
        sortBy: SearchResultSortCriteria?,
        issueFilter: IssueFilter?,
        first: Int?,
        after: String?
    ): CatalogSearchQuery {
        // phrase is the only required search argument; every flag, sortBy, the filter and paging
        // arguments are nullable and wrapped.
        return CatalogSearchQuery(
            appInfo = appInfo,
            deviceInfo = buildDeviceInfo(),
            authorization = buildEntitlements(),
            phrase = phrase,
            findAll = findAll.toOptional(),
            fuzzy = fuzzy.toOptional(),
            sortPages = sortPages.toOptional(),
            sortBy = sortBy.toOptional(),
            issueFilter = issueFilter.toOptional(),
            first = first.toOptional(),
            after = after.toOptional()
        )
    }

    /**
     * Resolved through the provider on every read, so it follows the current user data; null when
     * getUserData() returns null or its token is null.
     */
    private val accountId: String?
        get() = accountServiceProvider.get().getUserData()?.token

    /**
     * Not nullable, so the entitlement manager's current access token is always sent as the
     * authorization user id.
     */
    private val userId: String
        get() = entitlementManager.accessToken

    /**
     * Uses Locale.toString(), which gives forms such as "en_US"; it is read per call, so a change
     * of default locale applies to the next operation built.
     */
    private val localeString: String
        get() = Locale.getDefault().toString()

}

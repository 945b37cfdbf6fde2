package com.raltalor.purple.android.ui.web

import app.account.AccountService
import app.issuecontent.KioskManager
import app.issuecontent.IssueStorage
import app.purchases.BillingService
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager
import app.storage.AppResourcesManager
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.tracking.TrackingDispatcher
import dispatchers.DispatcherProvider
import content.DownloadableIssueService
import kotlinx.coroutines.CoroutineScope
import metadata.MetadataManager

/**
 * What the bridges of a [PurpleWebView] work with; the app builds one and hands it to
 * [PurpleWebView.init]. [stateStore] is the app's own scope, which outlives the web view, for
 * writes that must finish after the page is gone.
 */
class PurpleWebViewContext(
    val accountService: AccountService,
    val actionUrlManager: ActionUrlManager,
    val appResourcesManager: AppResourcesManager,
    val bookmarkManager: BookmarkManager,
    val connectivityService: ConnectivityService,
    val consentManagementPlatform: ConsentManagementPlatform,
    val dispatcherProvider: DispatcherProvider,
    val downloadableIssueService: DownloadableIssueService,
    val entitlementManager: EntitlementManager,
    val catalogRepository: GraphQLCatalogRepository,
    val issueDownloadManager: IssueStorage,
    val issueContentManager: IssueContentManager,
    val kioskContext: KioskContext,
    val issueDeleter: KioskManager,
    val billingService: BillingService,
    val metadataProvider: MetadataManager,
    val subscriptionCodeManager: SubscriptionCodeManager,
    val trackingDispatcher: TrackingDispatcher,
    val stateStore: CoroutineScope,
)

/*
 * Builds CatalogIssueContentUrlBuilder instances from their four collaborators and hands them back
 * as the IssueContentUrlBuilder interface.
 */
package app.issuecontent

import app.account.AccountService
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager
import requests.PurpleManagerRequestUrlBuilder
import com.raltalor.purple.android.entitlement.EntitlementManager

/**
 * Factory for creating an [CatalogIssueContentUrlBuilder].
 */
class CatalogIssueContentUrlBuilderFactory {

    fun createCatalogIssueContentUrlBuilder(
        subscriptionCodesManager: SubscriptionCodeManager,
        purpleManagerRequestUrlBuilder: PurpleManagerRequestUrlBuilder,
        entitlementManager: EntitlementManager,
        accountService: AccountService
    ): CatalogIssueContentUrlBuilder {
        // Each call makes a new builder; nothing is cached.
        return CatalogIssueContentUrlBuilder(
            subscriptionCodesManager,
            purpleManagerRequestUrlBuilder,
            entitlementManager,
            accountService
        )
    }

    /**
     * Returns the same instance, only widened to the interface type.
     */
    fun asIssueContentUrlBuilder(catalogIssueContentUrlBuilder: CatalogIssueContentUrlBuilder): IssueContentUrlBuilder =
        catalogIssueContentUrlBuilder
}

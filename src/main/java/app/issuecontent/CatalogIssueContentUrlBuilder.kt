package app.issuecontent

import android.net.Uri
import android.text.TextUtils
import app.account.AccountService
import kiosk.IssueInfo as CatalogIssue
import app.logging.CompanionBase
import kiosk.Issue
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager
import requests.PurpleManagerRequestUrlBuilder
import com.google.common.base.Joiner
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.entitlement.EntitlementManager
import util.UrlUtils.appendParams

/**
 * Helper class for building URLs for [Issue]s of type [CatalogIssue].  The type of the issue
 * is used to provide different parameters to the PurpleManager.  The token to use depends on the set
 * of [CatalogPurchaseOption]s of the [CatalogIssue], as does whether or not a
 * token should be used at all.  The actual token is provided by injected supplier instances.
 */
class CatalogIssueContentUrlBuilder(
    private val subscriptionCodesManager: SubscriptionCodeManager,
    private val purpleManagerRequestUrlBuilder: PurpleManagerRequestUrlBuilder,
    private val entitlementManager: EntitlementManager,
    private val accountService: AccountService
) : IssueContentUrlBuilder {

    companion object : CompanionBase()

    /**
     * Only CatalogIssue gets content parameters; any other issue type yields the bare
     * PurpleManager request URL.
     */
    override fun buildUri(issue: Issue, issueContentUrl: String): Uri {
        val builder = purpleManagerRequestUrlBuilder.createBuilder(issueContentUrl)
        // content params only for type CatalogIssue
        if (issue is CatalogIssue) {
            val purchaseOptions = issue.purchaseOptions
            val params: Map<String, String> = when {
                // ACCOUNT wins over every other option: if it is present, the account token is
                // sent even when store or entitlement options are also set. A missing user gives
                // an empty receipt rather than failing.
                purchaseOptions.contains(CatalogPurchaseOption.ACCOUNT) -> mapOf(
                    "providerType" to "account",
                    "receipt" to accountService.getUserData()?.token.orEmpty()
                )
                else -> when {
                    // Store purchases and publication products add no receipt, and they take
                    // precedence over ENTITLEMENT and SUBSCRIPTION_CODE in this order.
                    purchaseOptions.contains(CatalogPurchaseOption.APP_STORE_SUBSCRIPTION) ||
                            purchaseOptions.contains(CatalogPurchaseOption.APP_STORE_PURCHASE) ||
                            purchaseOptions.contains(CatalogPurchaseOption.PUBLICATION_PRODUCT) ->
                        emptyMap()
                    purchaseOptions.contains(CatalogPurchaseOption.ENTITLEMENT) -> mapOf(
                        "providerType" to "entitlement",
                        "receipt" to entitlementManager.accessToken
                    )
                    // All codes are joined with commas and HTML-encoded, e.g. codes A and B give
                    // "A,B"; with no codes the receipt is an empty string.
                    purchaseOptions.contains(CatalogPurchaseOption.SUBSCRIPTION_CODE) -> mapOf(
                        "providerType" to "subscriptionCode",
                        "receipt" to TextUtils.htmlEncode(
                            Joiner.on(',').join(
                                subscriptionCodesManager.subscriptionCodes().map { it.code }
                            )
                        )
                    )
                    else -> emptyMap()
                }
            }
            appendParams(builder, params)
        }
        return builder.build()
    }
}

/*
 * Wraps one PurchaseInfo, which pairs the purchased flag with the purchase options behind it.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment
import com.raltalor.purple.android.catalog.type.PurchaseOption

/**
 * Data of the IssuePurchaseDataFields fragment: whether the issue is purchased and by which
 * options.
 */
data class IssuePurchaseDataFields(
    val purchaseData: PurchaseInfo,
) : Fragment.Data {
    data class PurchaseInfo(
        val purchased: Boolean,
        val purchasedBy: List<PurchaseOption>,
    )
}

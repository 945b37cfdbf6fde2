package billing

import android.app.Activity
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import result.Failure
import result.Outcome
import result.Success

/**
 * Stand-in for Google Play Billing, which can't be had here. The store offers no products and
 * answers every purchase unpaid; it holds a purchase only when a test hands one to [addPurchase].
 */
class PlayBillingService : BillingService {

    private val purchases = mutableListOf<BillingPurchase>()

    /** Makes the store hold [purchase] for this user; for tests only. */
    fun addPurchase(purchase: BillingPurchase) {
        purchases.add(purchase)
    }

    override suspend fun getProductDetails(productIds: List<String>): Outcome<Map<String, ProductDetails>, BillingException> =
        Success(emptyMap())

    /**
     * The activity goes unused: Play Billing would open its purchase flow on it, while this stub
     * returns a held purchase at once. Likewise, replacePurchase ignores the old product and the
     * proration mode.
     */
    override suspend fun purchase(activity: Activity, productId: String): Outcome<BillingPurchase, BillingException> =
        purchases.firstOrNull { it.productId == productId }?.let { Success(it) } ?: unpaid(productId)

    override suspend fun replacePurchase(
        activity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Outcome<BillingPurchase?, BillingException> =
        purchases.firstOrNull { it.productId == productId }?.let { Success(it) } ?: unpaid(productId)

    override suspend fun queryPurchases(): List<BillingPurchase> = purchases.toList()

    override suspend fun consumePurchase(purchase: BillingPurchase?): Boolean = purchases.remove(purchase)

    private fun unpaid(productId: String) =
        Failure(BillingException("No payment for $productId: Play Billing is not available", FailureReason.BILLING_UNAVAILABLE))
}

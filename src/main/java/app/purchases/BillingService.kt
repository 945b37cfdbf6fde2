package app.purchases

import android.app.Activity
import billing.BillingPurchase
import billing.ProductDetails
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import kotlinx.coroutines.flow.SharedFlow
import result.Outcome

/**
 * Common interface for platform-specific billing implementations.
 */
interface BillingService {

    /**
     * Event representing a change in purchases.
     */
    object PurchaseEvent {
        /**
         * A singleton event carries no data, so subscribers must query current state after
         * receiving it.
         */
        override fun toString(): String = "PurchaseEvent"
    }

    /**
     * An observable event stream for purchase changes.
     */
    fun purchaseEvents(): SharedFlow<PurchaseEvent>

    /**
     * Restores purchases.
     */
    suspend fun restorePurchases()

    /**
     * Retrieves product details for the given product IDs from the billing service.
     *
     * @param productIds List of product identifiers to query
     * @return Map of product ID to [ProductDetails]
     */
    suspend fun getProductDetails(productIds: List<String>): Map<String, ProductDetails>

    /**
     * Launches the purchase flow for the given product.
     *
     * @param activity The activity context required to launch the purchase flow.
     * @param productId The identifier of the product to purchase.
     * @param consumeOptions Optional consume options for the purchase.
     */
    suspend fun purchase(
        activity: Activity,
        productId: String,
        consumeOptions: ConsumeOptions? = null
    ): Outcome<BillingPurchase, BillingException>

    /**
     * Replaces an existing purchase with a new one.
     *
     * @param activity The activity context required to launch the purchase flow.
     * @param productId The identifier of the new product to purchase.
     * @param oldProductId The identifier of the existing product to replace.
     * @param prorationMode The proration mode for handling subscription changes.
     * @return The resulting purchase after the replacement.
     */
    suspend fun replacePurchase(
        activity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Outcome<BillingPurchase?, BillingException>

    /**
     * Callbacks for purchase results.
     */
    interface PurchaseCallbacks {
        // Failures report the product ID, but cancellation carries no product ID.
        fun onPurchaseSucceeded(productId: String)
        // Cancellation is reported separately from failure, so it is not given a FailureReason.
        fun onCancelled()
        // The reason is a FailureReason value rather than an exception.
        fun onPurchaseFailed(productId: String, reason: FailureReason)

        fun onPurchasesRestored()
    }
}

/*
 * Declares suspend calls to the app store's billing: product lookup by id, the purchase and
 * replacement flows started from an Activity, listing held purchases, and consuming. Lookup and
 * the two flows return an Outcome that carries a BillingException on failure. Listing and
 * consuming return plain values.
 */
package billing

import android.app.Activity
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import result.Outcome

/**
 * The app store's billing: its products, its purchase flows and the purchases it holds for this
 * user. [com.raltalor.purple.android.kiosk.purchases.CatalogPurchasesManager] builds on it.
 */
interface BillingService {

    /**
     * A failed lookup comes back as the Outcome's BillingException rather than as a map.
     */
    suspend fun getProductDetails(productIds: List<String>): Outcome<Map<String, ProductDetails>, BillingException>

    /**
     * Unlike replacePurchase, a successful Outcome here always carries a purchase, because its
     * type is non-null.
     */
    suspend fun purchase(activity: Activity, productId: String): Outcome<BillingPurchase, BillingException>

    /** Subscribes to [productId], replacing the subscription [oldProductId] when one is given. */
    suspend fun replacePurchase(
        activity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Outcome<BillingPurchase?, BillingException>

    /** The purchases the store holds for this user. */
    suspend fun queryPurchases(): List<BillingPurchase>

    /** Consumes [purchase] so its product can be bought again; true when the store consumed it, false for none. */
    suspend fun consumePurchase(purchase: BillingPurchase?): Boolean
}

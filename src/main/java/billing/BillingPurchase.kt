package billing

import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType

/**
 * A purchase the app store holds for this user; its token is the receipt the catalog validates.
 */
data class BillingPurchase(
    val productId: String,
    val purchaseType: PurchaseType,
    val purchaseToken: String,
    val packageName: String
)

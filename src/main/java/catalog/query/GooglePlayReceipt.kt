/*
 * Input carrying one Play purchase: product, PurchaseType, package name and purchase token, all
 * required.
 */
package catalog.query

import com.raltalor.purple.android.catalog.type.PurchaseType

data class GooglePlayReceipt(
    val productId: String,
    val purchaseType: PurchaseType,
    val packageName: String,
    val purchaseToken: String,
)

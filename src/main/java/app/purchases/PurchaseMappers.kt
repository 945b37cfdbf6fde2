/*
 * Maps billing purchase data to catalog query types: a BillingPurchase becomes a GooglePlayReceipt
 * through toPurchaseType, and ConsumeOptions plus a transaction ID become the catalog
 * ConsumeOptions record.
 */
package app.purchases

import billing.BillingPurchase
import com.raltalor.purple.android.catalog.type.PurchaseType
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType as BillingPurchaseType
import catalog.query.GooglePlayReceipt
import catalog.query.ConsumeOptions as PurchaseRecord

/**
 * The issueIds come from the receiver, and the caller supplies only the transaction ID.
 */
fun ConsumeOptions.toPurchaseRecord(
    transactionId: String
): PurchaseRecord {
    return PurchaseRecord(
        transactionId = transactionId,
        issueIds = issueIds
    )
}

fun BillingPurchaseType.toPurchaseType(): PurchaseType {
    // There is no else branch, so a new billing purchase type will not compile until it is mapped
    // here.
    return when (this) {
        BillingPurchaseType.SINGLE_PURCHASE -> PurchaseType.SINGLE
        BillingPurchaseType.SUBSCRIPTION -> PurchaseType.SUBSCRIPTION
    }
}

fun BillingPurchase.toPackagePurchase(packageName: String): GooglePlayReceipt {
    return GooglePlayReceipt(
        productId = productId,
        purchaseType = purchaseType.toPurchaseType(),
        packageName = packageName,
        purchaseToken = purchaseToken
    )
}

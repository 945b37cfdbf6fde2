/*
 * Runs in-app purchases and restores for the kiosk and reports their results. A purchase goes
 * through billingService, then its receipt is uploaded through graphQLCatalogRepository for
 * validation. Each accepted receipt is marked in persistentDataService under a key built from its
 * hashed purchase token, and then the event flow and the listeners are notified. Consume options
 * are saved as JSON before the upload, so restorePurchases can finish consuming an interrupted
 * purchase later. restorePurchases also uploads unmarked receipts, refreshes the tracking
 * attributes and refreshes the entitlement session.
 */
package com.raltalor.purple.android.kiosk.purchases

import android.app.Activity
import android.app.Application
import billing.BillingService
import billing.BillingPurchase as Purchase
import app.purchases.ConsumeOptions
import app.purchases.PendingConsumeOptions
import app.purchases.BillingService as PurchasesManager
import app.purchases.toPackagePurchase
import app.purchases.toPurchaseRecord
import app.persistence.PersistentDataService
import com.google.gson.GsonBuilder
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode
import com.raltalor.purple.android.tracking.TrackingDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import okio.ByteString.Companion.encode
import java.util.concurrent.CopyOnWriteArraySet
import util.unwrap
import app.logging.CompanionBase
import result.Outcome
import result.Failure
import result.Success

internal class CatalogPurchasesManager(
    private val application: Application,
    private val graphQLCatalogRepository: GraphQLCatalogRepository,
    private val billingService: BillingService,
    private val persistentDataService: PersistentDataService,
    private val entitlementManager: EntitlementManager,
    private val trackingManager: TrackingDispatcher
) : PurchasesManager {

    /**
     * Serializes nulls and skips HTML escaping, and is used only to write and read the stored
     * pending consume options.
     */
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    /**
     * Being a set, it holds each callback at most once, and each forEach walks a snapshot, so
     * changes made during a notification don't disturb it.
     */
    private val listeners = CopyOnWriteArraySet<PurchasesManager.PurchaseCallbacks>()

    /**
     * With one extra buffer slot and DROP_OLDEST, emit never suspends, and a lagging collector
     * loses older events rather than blocking the purchase flow.
     */
    private val events = MutableSharedFlow<PurchasesManager.PurchaseEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override suspend fun getProductDetails(productIds: List<String>) =
        billingService.getProductDetails(productIds).unwrap()

    override suspend fun replacePurchase(
        activity: Activity,
        productId: String,
        oldProductId: String?,
        prorationMode: ProrationMode?
    ): Outcome<Purchase?, BillingException> {
        // A failure notifies listeners and is returned unchanged, while a success may carry a null
        // receipt, which handlePurchaseSuccess treats as done without an upload.
        return when (val result = billingService.replacePurchase(activity, productId, oldProductId, prorationMode)) {
            is Failure -> {
                notifyPurchaseFailed(productId, result.exception)
                result
            }

            is Success -> {
                val purchaseReceipt = result.value
                handlePurchaseSuccess(productId, purchaseReceipt)
            }
        }
    }

    override suspend fun purchase(
        activity: Activity,
        productId: String,
        consumeOptions: ConsumeOptions?
    ): Outcome<Purchase, BillingException> {
        // A billing failure returns at once, so only a success reaches the receipt upload and the
        // consume step.
        val purchaseResult = when (val result = billingService.purchase(activity, productId)) {
            is Failure -> {
                notifyPurchaseFailed(productId, result.exception)
                return result
            }

            is Success -> {
                val purchaseReceipt = result.value
                // handlePurchaseSuccess returns Success(null) for a null receipt, so the
                // requireNotNull below would then throw IllegalArgumentException instead of
                // returning a Failure.
                handlePurchaseSuccess(productId, purchaseReceipt, consumeOptions)
            }
        }
        // a successful purchase must carry its receipt
        return when (purchaseResult) {
            is Success -> Success(requireNotNull(purchaseResult.value))
            is Failure -> purchaseResult
        }
    }

    @Suppress("SwallowedException")
    override suspend fun restorePurchases() {
        // Upload, attribute update and session refresh each have their own try, so an exception in
        // one is only logged and the later steps still run.
        try {
            val packageName = application.packageName

            val purchases = billingService.queryPurchases()
            // A purchase counts as uploaded only if its token hash was stored locally by
            // saveUploadedReceipt, so a wiped store makes every purchase upload again.
            val (uploadedPurchases, notUploadedPurchases) = purchases.partition { isReceiptUploaded(it) }

            // check for pending consume options
            val pendingConsumeOptions = loadPendingConsumeOptions()

            // upload purchases
            if (notUploadedPurchases.isNotEmpty()) {
                val packagePurchases = notUploadedPurchases.map {
                    it.toPackagePurchase(packageName)
                }

                // Only the first not-yet-uploaded purchase whose productId matches the stored
                // options gets a consume record attached.
                val pendingPurchase = pendingConsumeOptions?.let { options ->
                    notUploadedPurchases.firstOrNull { it.productId == options.productId }
                }
                // Hashed the same way as in isReceiptUploaded, so it can be matched against the
                // purchaseTokenHash in each returned receipt.
                val purchaseTokenHash = pendingPurchase?.purchaseToken?.encode()?.sha256()?.hex()

                // add consume options if necessary
                val purchaseRecord = if (pendingConsumeOptions != null && pendingPurchase != null) {
                    ConsumeOptions(pendingConsumeOptions.issueIds).toPurchaseRecord(pendingPurchase.packageName)
                } else {
                    null
                }

                // upload receipts
                val result = graphQLCatalogRepository.uploadGooglePlayReceipts(packagePurchases, purchaseRecord)

                // Makes onPurchasesRestored fire at most once per call, and only if at least one
                // receipt came back successful.
                var purchasesRestored = false
                result.receipts.forEach { receipt ->
                    if (receipt.success) {
                        // consume purchase if necessary
                        if (purchaseRecord != null && purchaseTokenHash == receipt.purchaseTokenHash) {
                            // pendingPurchase can't be null here, because purchaseRecord is built
                            // only when it is set; if consumption fails, the options stay stored
                            // for the next restore.
                            val consumeSuccess = billingService.consumePurchase(pendingPurchase)
                            if (consumeSuccess) {
                                clearPendingConsumeOptions()
                            }
                        }
                        // Receipts without success are not marked, so they count as not uploaded
                        // and are sent again on the next restore.
                        saveUploadedReceipt(receipt)
                        purchasesRestored = true
                    }
                }
                if (purchasesRestored) {
                    listeners.forEach { callback ->
                        callback.onPurchasesRestored()
                    }
                }
            }

            // consume purchases if necessary
            val uploadedPurchase =
                uploadedPurchases.firstOrNull { it.productId == pendingConsumeOptions?.productId }
            // Covers a purchase whose receipt was marked uploaded earlier while its consume never
            // finished. Purchases handled in the loop above sit in the other partition, so they
            // aren't consumed twice. With no stored options, productId is compared with null.
            if (uploadedPurchase != null) {
                val success = billingService.consumePurchase(uploadedPurchase)
                if (success) {
                    clearPendingConsumeOptions()
                }
            }
        } catch (e: Exception) {
            logger().error(e) { "Error uploading Google Play receipts: ${e.message}" }
        }
        // update user attributes
        try {
            // Each attribute is true exactly when the server metadata lists that purchase option
            // as active.
            val metadata = graphQLCatalogRepository.appCatalogMetadata()
            val purchaseOptions = metadata.activePurchases

            trackingManager.setBooleanAttribute(
                "HAS_ACTIVE_SUBSCRIPTION_CODE",
                purchaseOptions.contains(CatalogPurchaseOption.SUBSCRIPTION_CODE)
            )
            trackingManager.setBooleanAttribute(
                "HAS_ACTIVE_SUBSCRIPTION",
                purchaseOptions.contains(CatalogPurchaseOption.APP_STORE_SUBSCRIPTION)
            )
            trackingManager.setBooleanAttribute(
                "HAS_PURCHASED_ISSUE",
                purchaseOptions.contains(CatalogPurchaseOption.APP_STORE_PURCHASE)
            )
            trackingManager.setBooleanAttribute(
                "HAS_ACTIVE_TRIAL",
                purchaseOptions.contains(CatalogPurchaseOption.TRIAL)
            )
        } catch (e: Exception) {
            logger().error(e) { "Error updating user attributes: ${e.message}" }
        }
        try {
            // Runs whether or not the upload or the attribute update failed.
            entitlementManager.refreshSession()
        } catch (e: Exception) {
            logger().error(e) { "Error verifying entitlement login: ${e.message}" }
        }
    }

    /**
     * Returns the same flow that this class emits into.
     */
    override fun purchaseEvents() = events

    /**
     * Uploads one receipt, consumes it when consumeOptions is given, and turns the upload result
     * into listener callbacks and an Outcome.
     */
    private suspend fun handlePurchaseSuccess(
        productId: String,
        purchaseReceipt: Purchase?,
        consumeOptions: ConsumeOptions? = null
    ): Outcome<Purchase?, BillingException> {

        // early out if purchaseReceipt is not set
        if (purchaseReceipt == null) {
            // With no receipt, nothing is uploaded or marked, but the event and
            // onPurchaseSucceeded still fire.
            purchaseEvents().emit(PurchasesManager.PurchaseEvent)
            listeners.forEach { callback ->
                callback.onPurchaseSucceeded(productId)
            }
            return Success(purchaseReceipt)
        }

        // save pending consume options
        if (consumeOptions != null) {
            // Saved before the upload, so a crash or a failed upload leaves the options for
            // restorePurchases to complete.
            savePendingConsumeOptions(productId, consumeOptions)
        }

        // The upload payload uses the application's package name, while the consume record uses
        // the receipt's own packageName.
        val packagePurchase = purchaseReceipt.toPackagePurchase(application.packageName)
        val purchaseRecord = consumeOptions?.toPurchaseRecord(purchaseReceipt.packageName)

        // upload receipt
        val result = graphQLCatalogRepository.uploadGooglePlayReceipts(listOf(packagePurchase), purchaseRecord)

        // On errors, nothing is consumed or marked and the pending options stay saved, so a later
        // restore uploads and consumes the purchase again.
        if (!result.hasErrors) {
            // consume purchase and clear pending consume options if successful
            consumeOptions?.run {
                // consumePurchase runs only when consumeOptions were passed, so a purchase made
                // without them, such as a replacement, is never consumed here.
                val success = billingService.consumePurchase(purchaseReceipt)
                if (success) {
                    clearPendingConsumeOptions()
                }
            }
            // Each receipt the server returned is recorded under its purchaseTokenHash.
            result.receipts
                .forEach { saveUploadedReceipt(it) }
            purchaseEvents().emit(PurchasesManager.PurchaseEvent)
            listeners.forEach { callback ->
                callback.onPurchaseSucceeded(productId)
            }
            return Success(purchaseReceipt)
        } else {
            listeners.forEach { callback ->
                callback.onPurchaseFailed(productId, FailureReason.VALIDATION_FAILED)
            }
            return Failure(BillingException("Validation failed", FailureReason.VALIDATION_FAILED))
        }
    }

    /**
     * Passes the exception's reason to every listener, which keeps callers' failure handling tied
     * to FailureReason.
     */
    private fun notifyPurchaseFailed(productId: String, e: BillingException) {
        listeners.forEach { callback ->
            callback.onPurchaseFailed(productId, e.reason)
        }
    }

    /**
     * A single key means a later purchase with consume options overwrites any earlier pending
     * entry, so only one is kept at a time.
     */
    private fun savePendingConsumeOptions(productId: String, consumeOptions: ConsumeOptions) {
        persistentDataService.putString(
            KEY_PENDING_CONSUME_OPTIONS,
            gson.toJson(PendingConsumeOptions(productId, consumeOptions.issueIds))
        )
    }

    /**
     * Returns null when nothing is stored, and clears an entry that can't be parsed, so a bad
     * entry is dropped rather than failing each restore.
     */
    private fun loadPendingConsumeOptions(): PendingConsumeOptions? {
        val json = persistentDataService.getString(KEY_PENDING_CONSUME_OPTIONS, null)
        return json?.let {
            try {
                gson.fromJson(json, PendingConsumeOptions::class.java)
            } catch (_: Exception) {
                // if parsing fails, clear stored options
                clearPendingConsumeOptions()
                null
            }
        }
    }

    private fun clearPendingConsumeOptions() {
        persistentDataService.remove(KEY_PENDING_CONSUME_OPTIONS)
    }

    /**
     * The key is PREFIX plus the lowercase hex SHA-256 of the UTF-8 token, which is 64 characters.
     * -1 marks a missing entry, and any stored timestamp counts as uploaded.
     */
    private fun isReceiptUploaded(purchase: Purchase): Boolean {
        val hash = purchase.purchaseToken.encode().sha256().hex()
        return persistentDataService.getLong(PREFIX + hash, -1L) != -1L
    }

    private fun saveUploadedReceipt(it: GooglePlayReceiptMutation.Receipt) {
        logger().debug { "Save receipt as uploaded: $it" }
        // The stored value is the upload time in epoch milliseconds, and only its presence is
        // checked. The key uses the server's purchaseTokenHash, so isReceiptUploaded finds it only
        // if that hash matches the local hex SHA-256.
        persistentDataService.putLong(PREFIX + it.purchaseTokenHash, System.currentTimeMillis())
    }

    companion object : CompanionBase() {
        /**
         * Prefixes every receipt marker key, which keeps them apart from the other keys in
         * persistentDataService.
         */
        private const val PREFIX = "cpm_receipt_"
        private const val KEY_PENDING_CONSUME_OPTIONS = "PENDING_CONSUME_OPTIONS"
    }
}

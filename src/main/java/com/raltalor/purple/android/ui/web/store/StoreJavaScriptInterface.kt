/*
 * Exposes store purchases and subscription-code management to JavaScript running in a WebView.
 * Each @JavascriptInterface method takes a callbackId and runs its work inside one of the
 * launch*Callback helpers on the inherited scope, passing that id along. Request JSON is parsed
 * with parseAs and checked with requireParsed, requireList and requireNonBlank before
 * BillingService or the subscription-code manager is called. Failures are rethrown as
 * JavascriptApiException with string codes such as NETWORK, UNKNOWN or CANCELLED, and connectivity
 * is checked only after a failure to decide whether NETWORK applies.
 */
package com.raltalor.purple.android.ui.web.store

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltalor.purple.android.ui.web.store.AddCodeRequest
import com.raltalor.purple.android.ui.web.store.IntroductoryPrice
import com.raltalor.purple.android.ui.web.store.PricesRequest
import com.raltalor.purple.android.ui.web.store.PricesResponse
import com.raltalor.purple.android.ui.web.store.ProductPrice
import com.raltalor.purple.android.ui.web.store.PurchaseRequest
import com.raltalor.purple.android.ui.web.store.PurchaseResult
import com.raltalor.purple.android.ui.web.store.RemoveCodeRequest
import com.raltalor.purple.android.ui.web.store.ResultResponse
import com.raltalor.purple.android.ui.web.store.SubscribeRequest
import com.raltalor.purple.android.ui.web.store.SubscriptionCodesResponse
import app.logging.CompanionBase
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.kiosk.purple.billing.BillingException
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.parseAs
import app.purchases.BillingService
import app.purchases.ConsumeOptions
import app.purchases.SubscriptionCodesManager as SubscriptionCodeManager
import result.map
import result.mapFailure
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import util.unwrap
import java.net.UnknownHostException
import java.util.Locale

/**
 * The WebView's context is cast to Activity in purchase and subscribe, so the WebView must be
 * created with an Activity context or those calls throw ClassCastException.
 */
class StoreJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val kioskPurchasesManager: BillingService,
    private val subscriptionCodesManager: SubscriptionCodeManager,
    private val connectivityService: ConnectivityService,
) : BaseJavaScriptInterface(webView, dispatcherProvider) {
    companion object : CompanionBase()

    @JavascriptInterface
    fun getPrices(callbackId: String, jsonData: String?) {
        scope.launchResultCallback(callbackId) {
            // A null jsonData skips parsing and hands null straight to requireParsed.
            val request = jsonData?.parseAs<PricesRequest>()
            val productIds = request.requireParsed().productIds
                .requireList { "No valid productIds provided" }

            // A failed lookup becomes NETWORK only when the device is offline at the time of the
            // catch; online failures are rethrown unchanged.
            val productDetails = try {
                kioskPurchasesManager.getProductDetails(productIds)
            } catch (e: Exception) {
                if (!connectivityService.isConnected()) {
                    // Falls back to a fixed text when the exception has no message.
                    throw JavascriptApiException("NETWORK", e.message ?: "Network unavailable", e)
                }
                throw e
            }

            // Transform to a JavaScript-friendly list of product prices
            val prices = productDetails.values.map { details ->
                ProductPrice(
                    productId = details.productId,
                    title = details.title,
                    price = details.price ?: 0.0,
                    currency = details.currency,
                    introductoryPrice = details.introductoryOffer?.let {
                        // Set only when the product has an introductoryOffer; otherwise
                        // introductoryPrice stays null.
                        IntroductoryPrice(
                            price = it.price,
                            currency = it.currency,
                            cycles = it.cycles,
                            period = it.period
                        )
                    },
                    description = details.description
                )
            }
            // Order follows productDetails.values, and a product whose price is null is reported
            // as 0.0 rather than left out.
            PricesResponse(prices)
        }
    }

    @JavascriptInterface
    fun getSubscriptionCodes(callbackId: String) {
        // Codes are sorted by latest expiry first, and only each code string is sent, not its
        // expiry.
        scope.launchResultCallback(callbackId) {
            val subscriptionCodesResponse: SubscriptionCodesResponse
            subscriptionCodesResponse = SubscriptionCodesResponse(
                subscriptionCodesManager.subscriptionCodes()
                    .sortedWith(SubscriptionCodeComparator())
                    .map { it.code }
            )
            // The block's last expression is the value given to the callback.
            subscriptionCodesResponse
        }
    }

    @JavascriptInterface
    fun purchase(callbackId: String, jsonData: String?) {
        scope.launchResultCallback(callbackId) {
            // Unlike getPrices, requireParsed is applied to the nullable parse result directly in
            // the same chain.
            val request = jsonData?.parseAs<PurchaseRequest>().requireParsed()
            val productId = request.productId.requireNonBlank { "No productId provided" }

            // consumeOptions is optional, but when present its issueIds must pass requireList.
            val consumeOptions = request.consumeOptions?.let { options ->
                ConsumeOptions(
                    issueIds = options.issueIds.requireList { "No issueIds provided" }
                )
            }

            val activity = webView.context as Activity
            // Failures are converted by toJavascriptException before unwrap, so the page gets the
            // JS error codes rather than raw billing reasons.
            kioskPurchasesManager.purchase(activity, productId, consumeOptions)
                .map { purchaseResult ->
                    PurchaseResult(purchaseResult.productId, purchaseResult.purchaseToken)
                }
                .mapFailure { exception -> exception.toJavascriptException() }
                .unwrap()
        }
    }

    @JavascriptInterface
    fun subscribe(callbackId: String, jsonData: String?) {
        scope.launchResultCallback(callbackId) {
            val request = jsonData?.parseAs<SubscribeRequest>().requireParsed()
            val productId = request.productId.requireNonBlank { "No valid productId provided" }

            val change = request.change
            // change is optional, but when present both fields are needed; for example
            // oldProductId "" or a null prorationMode fails require with IllegalArgumentException.
            if (change != null) {
                require(!change.oldProductId.isNullOrBlank() && change.prorationMode != null) {
                    "Both oldProductId and prorationMode are required"
                }
            }
            // With no change both values are null, so replacePurchase is called as a plain
            // subscription.
            val oldProductId = change?.oldProductId
            val replaceMode = change?.prorationMode

            val activity = webView.context as Activity
            // The success value may be null; then the requested productId is echoed back and
            // purchaseToken is null.
            kioskPurchasesManager.replacePurchase(activity, productId, oldProductId, replaceMode)
                .map { purchaseResult ->
                    PurchaseResult(purchaseResult?.productId ?: productId, purchaseResult?.purchaseToken)
                }
                .mapFailure { exception -> exception.toJavascriptException() }
                .unwrap()
        }
    }

    @JavascriptInterface
    fun addSubscriptionCode(callbackId: String, jsonData: String?) {
        scope.launchVoidCallback(callbackId) {
            // Uppercasing with Locale.ROOT makes input case-insensitive without locale-specific
            // rules, so "ab12" is sent as "AB12".
            val code = jsonData?.parseAs<AddCodeRequest>()
                .requireParsed()
                .code
                ?.uppercase(Locale.ROOT)
                .requireNonBlank { "No valid code provided" }
            // Only a cause of UnknownHostException counts as NETWORK; every other failure becomes
            // UNKNOWN.
            val addResult = subscriptionCodesManager.addSubscriptionCodes(setOf(code)).mapFailure {
                when (it.cause) {
                    is UnknownHostException -> JavascriptApiException("NETWORK", it.message, it)
                    else -> JavascriptApiException("UNKNOWN", it.message, it)
                }
            }.unwrap()
            // Checks run in this order, so a code listed as both duplicate and invalid reports
            // DUPLICATE_CODE; a code in none of the lists still fails as UNKNOWN_CODE.
            when {
                addResult.duplicateCodes.contains(code) -> throw JavascriptApiException("DUPLICATE_CODE", "Code already added")
                addResult.invalidCodes.contains(code) -> throw JavascriptApiException("INVALID_CODE", "Code not valid")
                !addResult.addedCodes.contains(code) -> throw JavascriptApiException("UNKNOWN_CODE", "Code could not be added")
            }
            // Success carries no value; any of the throws above reports failure instead.
            return@launchVoidCallback
        }
    }

    @JavascriptInterface
    fun addSubscriptionCodes(callbackId: String, codes: Array<String>) {
        scope.launchStringCallback(callbackId) {
            // toSet drops repeated codes, and no uppercasing or blank check is applied here,
            // unlike addSubscriptionCode.
            val result = subscriptionCodesManager.addSubscriptionCodes(codes.toSet())
                .mapFailure {
                    when (it.cause) {
                        is UnknownHostException ->
                            JavascriptApiException("NETWORK", it.message, it)
                        else -> JavascriptApiException("UNKNOWN", it.message, it)
                    }
                }.unwrap()

            // Success means at least one code was added: for ["A","B"] with only A added the
            // result is true, and which codes failed is not reported.
            val response = if (result.addedCodes.isNotEmpty()) {
                ResultResponse(result = true)
            } else {
                ResultResponse(
                    result = false,
                    errorReason = "UNKNOWN"
                )
            }

            // Serialized here because launchStringCallback takes a String.
            gson.toJson(response)
        }
    }

    @JavascriptInterface
    fun removeSubscriptionCode(callbackId: String, jsonData: String?) {
        scope.launchVoidCallback(callbackId) {
            // Normalized the same way as in addSubscriptionCode so a code matches its stored
            // uppercase form.
            val code = jsonData?.parseAs<RemoveCodeRequest>()
                .requireParsed()
                .code
                ?.uppercase(Locale.ROOT)
                .requireNonBlank { "No valid code provided" }
            val removeResult = subscriptionCodesManager.removeSubscriptionCodes(setOf(code))
                .mapFailure {
                    when (it.cause) {
                        is UnknownHostException ->
                            JavascriptApiException("NETWORK", it.message, it)
                        else -> JavascriptApiException("UNKNOWN", it.message, it)
                    }
                }.unwrap()
            // Only unknownCodes is checked, so any other outcome for the code is treated as
            // success.
            when {
                removeResult.unknownCodes.contains(code) -> throw JavascriptApiException("UNKNOWN_CODE")
            }
            return@launchVoidCallback
        }
    }

    @JavascriptInterface
    fun removeSubscriptionCodes(callbackId: String, codes: Array<String>) {
        scope.launchStringCallback(callbackId) {
            // Same failure mapping as addSubscriptionCodes.
            val result = subscriptionCodesManager.removeSubscriptionCodes(codes.toSet())
                .mapFailure {
                    when (it.cause) {
                        is UnknownHostException ->
                            JavascriptApiException("NETWORK", it.message, it)
                        else -> JavascriptApiException("UNKNOWN", it.message, it)
                    }
                }
                .unwrap()

            // true when at least one code was removed; a batch of only unknown codes yields false
            // with UNKNOWN.
            val response = if (result.removedCodes.isNotEmpty()) {
                ResultResponse(result = true)
            } else {
                ResultResponse(
                    result = false,
                    errorReason = "UNKNOWN"
                )
            }
            gson.toJson(response)
        }
    }

    /**
     * Maps a billing failure reason to a JS error code; connectivity is read at mapping time, not
     * when the billing call failed.
     */
    private fun BillingException.toJavascriptException(): Throwable {
        return when (reason) {
            // Known categories for the JS layer
            FailureReason.CANCELLED ->
                JavascriptApiException("CANCELLED", message, this)

            FailureReason.ITEM_ALREADY_OWNED ->
                JavascriptApiException("ALREADY_OWNED", message, this)

            FailureReason.UNKNOWN_PRODUCT ->
                JavascriptApiException("UNKNOWN_PRODUCT", message, this)

            FailureReason.VALIDATION_FAILED ->
                JavascriptApiException("VALIDATION_FAILED", message, this)

            // Collapse "generic" failures: if offline, surface as NETWORK,
            // otherwise preserve the specific reason in the message.
            FailureReason.ITEM_NOT_OWNED,
            FailureReason.DEVELOPER_ERROR,
            FailureReason.BILLING_UNAVAILABLE,
            FailureReason.UNSUPPORTED,
            FailureReason.UNKNOWN -> if (!connectivityService.isConnected()) {
                // A null message becomes "Network unavailable (UNKNOWN)" for reason UNKNOWN; the
                // reason is always appended.
                JavascriptApiException(
                    errorCode = "NETWORK",
                    message = "${message ?: "Network unavailable"} ($reason)",
                    cause = this
                )
            } else {
                // A null message leaves only the reason, e.g. " (DEVELOPER_ERROR)" with a leading
                // space.
                JavascriptApiException(
                    errorCode = "UNKNOWN",
                    message = "${message ?: ""} ($reason)",
                    cause = this
                )
            }
        }
    }

}

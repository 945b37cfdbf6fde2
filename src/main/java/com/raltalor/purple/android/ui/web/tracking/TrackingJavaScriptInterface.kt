/*
 * Lets web content in a WebView send tracking events and user attributes to a TrackingDispatcher.
 * Each JavaScript-callable method takes a callback id and a JSON string, and runs its work in
 * scope.launchCallback, which comes from BaseJavaScriptInterface. Inside that block it parses the
 * string, checks the required fields, builds an event or picks an attribute operation, and passes
 * it to the dispatcher. Bad input throws IllegalArgumentException inside the launched block, so
 * nothing reaches the dispatcher.
 */
package com.raltalor.purple.android.ui.web.tracking

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.analytics.events.AppEvent
import app.logging.CompanionBase
import purchase.PurchaseEventBase
import pageview.ViewEventBase
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.parseAs
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import com.raltalor.purple.android.ui.web.tracking.ActionParams
import com.raltalor.purple.android.ui.web.tracking.PurchaseParams
import com.raltalor.purple.android.ui.web.tracking.UserAttributeParams
import com.raltalor.purple.android.ui.web.tracking.ViewParams

class TrackingJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val trackingManager: TrackingDispatcher
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    @JavascriptInterface
    fun trackAction(callbackId: String, data: String?) {
        scope.launchCallback(callbackId) {
            // A null result from parseAs is rejected here, before any field is read.
            val actionParams: ActionParams = parseAs<ActionParams>(data)
                ?: throw IllegalArgumentException("No valid params provided")
            val key = requireString(actionParams.key) { "No valid key provided" }
            val attributes = actionParams.attributes.orEmpty()
            val action = ActionEvent(key)

            // Keys are upper-cased with Locale.ROOT so the result does not depend on the device
            // language. Null values become empty strings. Keys that differ only in case, such as
            // "color" and "COLOR", both become "COLOR".
            attributes.forEach { (key, value) ->
                val attributeKey = key.uppercase(java.util.Locale.ROOT)
                action.setAttribute(attributeKey, value.orEmpty())
            }

            trackingManager.trackAction(action)
        }
    }

    @JavascriptInterface
    fun setUserAttribute(callbackId: String, data: String?) {
        scope.launchCallback(callbackId) {
            val params: UserAttributeParams? = parseAs<UserAttributeParams>(data)
            val userAttributeParams = params ?: throw IllegalArgumentException("No valid params provided")
            val key = requireString(userAttributeParams.key) { "No valid key provided" }
            val stringValue = userAttributeParams.stringValue
            val booleanValue = userAttributeParams.booleanValue

            // This allows three cases: a string value, a boolean value, or neither. Sending both
            // throws before the dispatcher is called.
            require(stringValue == null || booleanValue == null) {
                "Non-null values provided for both stringValue and booleanValue. Only one can be non-null."
            }

            when {
                // When both values are null, the else branch runs. Sending only a key therefore
                // removes that attribute.
                stringValue != null -> trackingManager.setStringAttribute(key, stringValue)
                booleanValue != null -> trackingManager.setBooleanAttribute(key, booleanValue)
                else -> trackingManager.removeAttribute(key)
            }
        }
    }

    @JavascriptInterface
    fun trackPurchase(callbackId: String, data: String?) {
        scope.launchCallback(callbackId) {
            val purchaseParams: PurchaseParams? = parseAs<PurchaseParams>(data)

            val purchase = purchaseParams ?: throw IllegalArgumentException("No valid params provided")

            val key = requireString(purchase.key) { "No valid key provided" }
            val productId = requireString(purchase.productId) { "No valid productId provided" }
            val price = requireValue(purchase.price) { "No valid price provided" }
            val currencyCode = requireString(purchase.currencyCode) { "No valid currencyCode provided" }
            // The transaction id is optional: a missing one is sent as an empty string, not
            // rejected.
            val transactionId = purchase.transactionId.orEmpty()
            val attributes = purchase.attributes.orEmpty()
            val purchaseEvent = PurchaseEvent(
                eventKey = key,
                productId = productId,
                transactionId = transactionId,
                price = price.toDouble(),
                currencyCode = currencyCode
            )

            attributes.forEach { (key, value) ->
                val attributeKey = key.uppercase(java.util.Locale.ROOT)
                purchaseEvent.setAttribute(attributeKey, value.orEmpty())
            }

            trackingManager.trackPurchase(purchaseEvent)
        }
    }

    @JavascriptInterface
    fun trackView(callbackId: String, data: String?) {
        scope.launchCallback(callbackId) {
            val viewParams: ViewParams? = parseAs<ViewParams>(data)

            // This message quotes the raw data string, so a failed parse shows exactly what the
            // page sent.
            val actualView = viewParams ?: throw IllegalArgumentException("No valid params provided: '$data'")

            val key = requireString(actualView.key) { "No valid key provided" }
            val attributes = actualView.attributes.orEmpty()
            val viewEvent = ViewEvent(key)

            attributes.forEach { (key, value) ->
                val attributeKey = key.uppercase(java.util.Locale.ROOT)
                viewEvent.setAttribute(attributeKey, value)
            }

            trackingManager.trackView(viewEvent)
        }
    }

    /**
     * ActionEvent, PurchaseEvent and ViewEvent only forward their constructor arguments to
     * AppEvent, PurchaseEventBase and ViewEventBase. They give this interface concrete types to
     * build.
     */
    class ActionEvent(eventKey: String) : AppEvent(eventKey)

    class PurchaseEvent(
        eventKey: String,
        productId: String,
        transactionId: String,
        price: Double,
        currencyCode: String
    ) : PurchaseEventBase(eventKey, productId, transactionId, price, currencyCode)

    class ViewEvent(eventKey: String) : ViewEventBase(eventKey)

    companion object : CompanionBase()
}

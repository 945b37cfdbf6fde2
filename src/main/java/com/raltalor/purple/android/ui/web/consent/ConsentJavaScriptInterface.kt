/*
 * Exposes consent operations to web page JavaScript, with each method handing its scope,
 * callbackId and body to the base class helpers callWithResult or callWithVoid. Params arrive as
 * JSON text that gson parses. Malformed JSON is logged and treated like missing params, so both
 * end in the same IllegalArgumentException. Vendors the consent platform does not know raise a
 * JavascriptApiException with code UNKNOWN_VENDOR. The privacy manager is opened through an action
 * URL, and that call then waits on the platform's consent change flow.
 */
package com.raltalor.purple.android.ui.web.consent

import android.app.Activity
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentStatus
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.ParseAsErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger as javaScriptApiLogger
import com.raltalor.purple.android.ui.web.consent.ConsentResult
import com.raltalor.purple.android.ui.web.consent.GrantConsentParams
import com.raltalor.purple.android.ui.web.consent.VendorIdParams
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.flow.collect
import app.logging.CompanionBase

class ConsentJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val actionUrlManager: ActionUrlManager,
    private val consentManagementPlatform: ConsentManagementPlatform
) : BaseJavaScriptInterface(webView, dispatcherProvider) {

    /**
     * Returns the consent state of the vendor named in the JSON `params`.
     */
    @JavascriptInterface
    fun getConsent(callbackId: String, params: String?) {
        callWithResult(scope, callbackId) {
            // Null params and JSON that fails to parse both fall through to the elvis throw, so a
            // caller cannot tell the two cases apart.
            val vendorIdParams = params?.let {
                try {
                    gson.fromJson(it, VendorIdParams::class.java)
                } catch (e: JsonSyntaxException) {
                    javaScriptApiLogger.debug(ParseAsErrorMessage(it, e))
                    null
                }
            } ?: throw IllegalArgumentException("No valid params provided")
            val vendorId = vendorIdParams.vendorId ?: throw IllegalArgumentException("No vendorId provided")
            // A null consent info from the platform is the only sign here that the vendor is
            // unknown.
            val consentInfo = consentManagementPlatform.getConsentInfo(vendorId) ?: throw JavascriptApiException("UNKNOWN_VENDOR", "Vendor unknown")
            ConsentResult(vendorId, consentInfo.vendorGrant, consentInfo.purposeGrants)
        }
    }

    /**
     * Grants consent for the vendor and purposes named in the JSON `params`.
     */
    @JavascriptInterface
    fun grantConsent(callbackId: String, params: String?) {
        callWithVoid(scope, callbackId) {
            val grantConsentParams = params?.let {
                try {
                    gson.fromJson(it, GrantConsentParams::class.java)
                } catch (e: JsonSyntaxException) {
                    javaScriptApiLogger.debug(ParseAsErrorMessage(it, e))
                    null
                }
            } ?: throw IllegalArgumentException("No valid params provided")
            val vendorId = grantConsentParams.vendorId
            // Blank ids are rejected as well as null ones, so "  " fails here even though
            // getConsent would pass it on.
            if (vendorId.isNullOrBlank()) {
                throw IllegalArgumentException("No vendorId provided")
            }
            // The status check runs before granting, so an unknown vendor is never passed to
            // grantConsent.
            val consentStatus = consentManagementPlatform.getConsentStatus(vendorId)
            if (consentStatus == ConsentStatus.UNKNOWN) {
                throw JavascriptApiException("UNKNOWN_VENDOR", "Vendor unknown")
            }
            try {
                // A missing purposeIds list becomes an empty list rather than failing.
                consentManagementPlatform.grantConsent(
                    activity = webView.context as Activity,
                    vendorId = vendorId,
                    purposeIds = grantConsentParams.purposeIds ?: emptyList()
                )
            } catch (_: UnsupportedOperationException) {
                // A platform that cannot grant consent this way throws
                // UnsupportedOperationException, which is only logged, so the call still ends
                // without an error.
                logger.debug { "Tried to grant consent for '$vendorId' but CMP does not support this" }
            }
        }
    }

    /**
     * Takes no params, only a callbackId, and reports no result value.
     */
    @JavascriptInterface
    fun showPrivacyManager(callbackId: String) {
        callWithVoid(scope, callbackId) {
            // Hands a fixed app action URL with no extra parameters to the action URL manager.
            actionUrlManager.handleActionUrl(ActionUrl(Uri.parse("purple://app/consent/privacy_manager/open"), emptyMap()))
            // collect() suspends until the consentChanges flow completes, so this call stays
            // pending for as long as the flow keeps running.
            consentManagementPlatform.consentChanges().collect()
        }
    }

    companion object : CompanionBase()
}

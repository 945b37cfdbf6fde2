/*
 * Resumes a pending authentication once a callback action URL arrives with the expected prefix and
 * nonce. The pattern tells the manager which URLs to offer, and handleActionUrl checks both
 * conditions before resuming the continuation with the whole URL string.
 */
package com.raltalor.purple.android.ui.web.app

import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.regex.Pattern

/**
 * Resumes the pending authentication with the callback URL once it arrives with the expected nonce.
 */
class AuthenticationActionUrlHandler(
    private val prefix: String,
    private val nonce: String,
    private val continuation: CancellableContinuation<String>,
) : ActionUrlHandler {
    /**
     * Matches every URL that starts with the prefix; the prefix goes into the regex unquoted, so
     * its characters act as regex syntax.
     */
    override val supportedActionUrls: MutableStateFlow<List<Pattern>> =
        MutableStateFlow(listOf(Pattern.compile("$prefix.*")))

    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        val uri = actionUrl.actionUri.toString()
        // Both the prefix and the exact nonce must match; returning false lets the manager treat
        // the URL as unhandled here.
        return if (uri.contains(prefix) && actionUrl.actionUri.getQueryParameter("nonce") == nonce) {
            continuation.resumeWith(Result.success(uri))
            true
        } else {
            false
        }
    }
}

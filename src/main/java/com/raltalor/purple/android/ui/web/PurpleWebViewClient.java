/*
 * Serves WebView resource requests from a fixed chain of local handlers and routes link loads
 * through the view's action URL manager. Most other WebViewClient callbacks are forwarded to an
 * optional delegate. A per-page flag is cleared in onPageStarted and set when the page requests
 * the interface script. In onPageFinished, that flag decides whether the PurpleWebView's own
 * onPageFinished runs. The issue-content and dynamic-resources handlers exist only after
 * setWebViewContext and setAppResourcesManager have been called; until then shouldInterceptRequest
 * skips them.
 */
package com.raltalor.purple.android.ui.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.ActionUrl;
import com.raltalor.purple.android.ui.web.bookmark.BookmarkResourcesRequestHandler;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import kotlin.text.Charsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.raltalor.purple.android.R;
import app.storage.AppResourcesManager;
import util.UrlUtils;

public class PurpleWebViewClient extends WebViewClient {

    private static final Logger LOG = LoggerFactory.getLogger(PurpleWebViewClient.class);

    /**
     * Built in the constructor from the view's context, so this handler and the bookmark handler
     * are always consulted, unlike the two handlers added by setters.
     */
    private final AndroidAssetsRequestHandler androidAssetsRequestHandler;

    private final BookmarkResourcesRequestHandler bookmarkResourcesRequestHandler;

    private final JavaScriptManager javaScriptManager;

    private final PurpleWebView webView;

    private AppResourcesManager dynamicResourcesSource;

    /**
     * Null until setAppResourcesManager runs; shouldInterceptRequest checks for null before using
     * it.
     */
    private DynamicResourcesRequestHandler dynamicResourcesRequestHandler;

    /**
     * Null until setWebViewContext runs, in which case shouldInterceptRequest moves on to the next
     * handler.
     */
    IssueContentRequestHandler issueContentRequestHandler;

    /**
     * Optional. When null, callbacks that only forward do nothing, while shouldInterceptRequest
     * and shouldOverrideKeyEvent fall back to the WebViewClient defaults.
     */
    private WebViewClient delegate;

    /**
     * True once the current page has requested the interface script; reset on every onPageStarted.
     */
    private boolean javaScriptInjected;

    public PurpleWebViewClient(PurpleWebView webView, JavaScriptManager javaScriptManager) {
        this.webView = webView;
        this.javaScriptManager = javaScriptManager;
        androidAssetsRequestHandler = new AndroidAssetsRequestHandler(webView.getContext());
        bookmarkResourcesRequestHandler = new BookmarkResourcesRequestHandler(webView.getContext());
    }

    /**
     * Returns the bundled interface script for the interface script URLs and null for any other
     * URL, letting shouldInterceptRequest try its next handler. Matching uses contains, so a path
     * like /app/scripts/purpleInterface.min.js?v=3 matches whatever the host, prefix or query.
     */
    private WebResourceResponse interceptJavaScriptRequest(WebView view, Uri requestUri) {
        String uriString = requestUri.toString();
        if (uriString.contains("scripts/purpleInterface.js") || uriString.contains("scripts/purpleInterface.min.js")) {
            javaScriptInjected = true;
            // Encoded as UTF-8 to agree with the charset declared on the response.
            String script = javaScriptManager.getScript(R.raw.PURPLE_INTERFACE);
            ByteArrayInputStream stream = new ByteArrayInputStream(script.getBytes(Charsets.UTF_8));
            WebResourceResponse response = new WebResourceResponse("text/javascript", "UTF-8", stream);
            // Marked no-store so the WebView does not keep a cached copy of the script.
            disableCaching(response);
            return response;
        }
        return null;
    }

    /**
     * Each call replaces the dynamic-resources handler with a new one built on the given manager.
     */
    public void setAppResourcesManager(AppResourcesManager dynamicResourcesSource) {
        this.dynamicResourcesSource = dynamicResourcesSource;
        dynamicResourcesRequestHandler = new DynamicResourcesRequestHandler(this.dynamicResourcesSource);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Each call replaces the issue-content handler with one built from the context's downloadable
     * issue service and issue content manager.
     */
    public void setWebViewContext(PurpleWebViewContext webViewContext) {
        this.issueContentRequestHandler = new IssueContentRequestHandler(
                webViewContext.getDownloadableIssueService(),
                webViewContext.getIssueContentManager()
        );
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageCommitVisible(view, url);
        }
    }

    /**
     * The view's own onPageFinished runs only when this page never requested the interface script;
     * the delegate is told in every case.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!javaScriptInjected) {
            webView.onPageFinished(view, url);
        }
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.notifyAttached();
        // Resetting the flag here, before the page's own requests arrive, keeps the check in
        // onPageFinished scoped to this one page.
        javaScriptInjected = false;
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (delegate != null) {
            delegate.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error is logged; whether the load proceeds is left to the delegate, when one
        // is set.
        LOG.warn("onReceivedSslError[view={}, handler={}, error={}]", view, handler, error);
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onSafeBrowsingHit(
                    WebView view,
                    WebResourceRequest request,
                    int threatType,
                    SafeBrowsingResponse callback
    ) {
        // The base Safe Browsing handling runs before the delegate sees the hit.
        super.onSafeBrowsingHit(view, request, threatType, callback);
        if (delegate != null) {
            delegate.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    @Deprecated
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        }
    }

    /**
     * Handlers are tried in a fixed order, and the first non-null response wins: interface script,
     * issue content, Android assets, dynamic resources, bookmark resources, then the delegate. A
     * request for the interface script is therefore never seen by any later handler.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse javaScriptResponse = interceptJavaScriptRequest(view, request.getUrl());
        if (javaScriptResponse != null) {
            return javaScriptResponse;
        }
        if (issueContentRequestHandler != null) {
            WebResourceResponse response = issueContentRequestHandler.shouldInterceptRequest(request);
            if (response != null) {
                return response;
            }
        }
        WebResourceResponse androidAssetsResponse = androidAssetsRequestHandler.shouldInterceptRequest(request);
        if (androidAssetsResponse != null) {
            return androidAssetsResponse;
        }
        if (dynamicResourcesRequestHandler != null) {
            WebResourceResponse dynamicResourceResponse = dynamicResourcesRequestHandler.shouldInterceptRequest(request);
            if (dynamicResourceResponse != null) {
                return dynamicResourceResponse;
            }
        }
        WebResourceResponse bookmarkResourceResponse = bookmarkResourcesRequestHandler.shouldInterceptRequest(request);
        if (bookmarkResourceResponse != null) {
            return bookmarkResourceResponse;
        }
        // Once a delegate is set, its answer is returned as is, even null, and the WebViewClient
        // default is not consulted.
        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * Returns false to let the WebView load data, about and javascript URLs itself, and true when
     * the action URL manager or the delegate takes the URL. Otherwise it returns the WebViewClient
     * default.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (UrlUtils.isDataUrl(url)) {
            // enable data URLs
            return false;
        }
        if (UrlUtils.isAboutUrl(url)) {
            return false;
        }
        if (UrlUtils.isJavaScriptUrl(url)) {
            return false;
        }
        PurpleWebView purpleWebView = webView;
        ActionUrlManager actionUrlManager = purpleWebView.getActionUrlManager();
        // The view may have no action URL manager, in which case the URL goes on to the delegate
        // without action handling.
        if (actionUrlManager != null) {
            ActionUrl actionUrl = new ActionUrl(Uri.parse(url));
            // A true result means the manager has taken the URL, so the WebView is told not to
            // load it.
            if (actionUrlManager.handleActionUrlAsync(actionUrl)) {
                return true;
            }
        }
        if (delegate != null) {
            // A false answer from the delegate does not end the check; the default below still
            // decides.
            if (delegate.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        }
    }

    /**
     * Replaces any headers on the response with the single no-store entry.
     */
    private void disableCaching(WebResourceResponse response) {
        response.setResponseHeaders(Collections.singletonMap("Cache-Control", "no-store"));
    }

    /**
     * May be called at any time; passing null removes the delegate, and each later callback checks
     * it afresh.
     */
    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }
}

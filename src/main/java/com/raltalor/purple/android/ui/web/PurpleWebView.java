/*
 * Extends the platform WebView into a page host that registers sixteen native bridge objects for
 * page scripts under underscore names, and routes lifecycle changes and back presses to its parts.
 * init must run once first. It installs the internal view and chrome clients, reads shared
 * services from the PurpleWebViewContext, builds and registers each bridge, then sets the web
 * settings. The lifecycle, display and action URL methods use bridges created in init, so they
 * need it to have run. destroy unregisters and cancels the bridges before the platform teardown.
 */
package com.raltalor.purple.android.ui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.ui.web.account.AccountJavaScriptInterface;
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface;
import com.raltalor.purple.android.ui.web.app.LifecycleEventType;
import com.raltalor.purple.android.ui.web.appbrowser.AppBrowserJavaScriptInterface;
import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface;
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface;
import com.raltalor.purple.android.ui.web.consent.ConsentJavaScriptInterface;
import com.raltalor.purple.android.ui.web.content.ContentJavaScriptInterface;
import com.raltalor.purple.android.ui.web.entitlement.EntitlementJavaScriptInterface;
import com.raltalor.purple.android.ui.web.media.MediaJavaScriptInterface;
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface;
import com.raltalor.purple.android.ui.web.share.ShareJavaScriptInterface;
import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterface;
import com.raltalor.purple.android.ui.web.store.StoreJavaScriptInterface;
import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterface;

import app.account.AccountService;
import app.storage.AppResourcesManager;
import dispatchers.DispatcherProvider;
import app.issuecontent.KioskManager;
import com.raltalor.purple.android.ui.web.print.PrintJavaScriptInterface;
import app.purchases.BillingService;
import app.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.R;
import util.WebViewScripts;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurpleWebView extends WebView implements OnBackPressedHandler {

    private static final Logger LOG = LoggerFactory.getLogger(PurpleWebView.class);

    /**
     * Built in a field initializer, which runs after the WebView constructor, so getContext()
     * already returns the view's context here. The same manager is handed to the view client and
     * used by onPageFinished.
     */
    private final JavaScriptManager javaScriptManager = new JavaScriptManager(getContext());

    /**
     * The view client that init installs through super.setWebViewClient. Clients passed to
     * setWebViewClient later become its delegate instead of replacing it.
     */
    private final PurpleWebViewClient webViewClient = new PurpleWebViewClient(this, javaScriptManager);

    /**
     * Installed by init in the same way as the view client. Chrome clients set afterwards become
     * its delegate.
     */
    private final PurpleWebChromeClient webChromeClient = new PurpleWebChromeClient(this);

    /**
     * Because this is a CopyOnWriteArraySet, adding a listener twice keeps one entry, and
     * addListener or removeListener can run while another thread iterates without throwing.
     */
    private final Set<OnBackPressedHandler> listeners = new CopyOnWriteArraySet<>();

    /**
     * Each bridge field below stays null until init runs, and destroy and notifyAttached check for
     * null before using one.
     */
    private AccountJavaScriptInterface accountInterface;

    private AppBrowserJavaScriptInterface appBrowserInterface;

    private AppJavaScriptInterface appInterface;

    private ShareJavaScriptInterface shareInterface;

    private BookmarkJavaScriptInterface bookmarkInterface;

    private CatalogJavaScriptInterface catalogInterface;

    private ConsentJavaScriptInterface consentInterface;

    private ContentJavaScriptInterface contentInterface;

    private EntitlementJavaScriptInterface entitlementInterface;

    private MediaJavaScriptInterface mediaInterface;

    private MetadataJavascriptInterface metadataInterface;

    private PrintJavaScriptInterface printInterface;

    private PurpleWebViewJavaScriptInterface purpleInterface;

    private StateJavaScriptInterface stateInterface;

    private StoreJavaScriptInterface storeInterface;

    private TrackingJavaScriptInterface trackingInterface;

    /**
     * addJavascriptInterfaces reads this field when it builds appInterface, so init has to assign
     * it before that call.
     */
    private ActionUrlManager actionUrlManager;

    public PurpleWebView(Context context) {
        super(context);
    }

    public PurpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurpleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads each shared service from the context once, then builds the bridges in a fixed order.
     * Every bridge gets this view and the same DispatcherProvider. The names registered here must
     * match the ones destroy removes, or a bridge stays reachable after teardown.
     */
    private void addJavascriptInterfaces(PurpleWebViewContext webViewContext) {
        AccountService accountService = webViewContext.getAccountService();
        DispatcherProvider dispatcherProvider = webViewContext.getDispatcherProvider();
        AppResourcesManager appResourcesManager = webViewContext.getAppResourcesManager();
        ConnectivityService connectivityService = webViewContext.getConnectivityService();
        EntitlementManager entitlementManager = webViewContext.getEntitlementManager();
        IssueContentManager issueContentManager = webViewContext.getIssueContentManager();
        KioskManager issueDeleter = webViewContext.getIssueDeleter();
        BillingService billingService = webViewContext.getBillingService();
        SubscriptionCodesManager subscriptionCodeManager = webViewContext.getSubscriptionCodeManager();

        // addJavascriptInterface exposes the object to page scripts under the given global name.
        // Registering again under a name that is already in use replaces the earlier object.
        accountInterface = new AccountJavaScriptInterface(this, dispatcherProvider, accountService);
        addJavascriptInterface(accountInterface, "_account");

        appBrowserInterface = new AppBrowserJavaScriptInterface(this, dispatcherProvider);
        addJavascriptInterface(appBrowserInterface, "_appBrowser");

        // Takes the actionUrlManager field, which init set just before this method ran.
        appInterface = new AppJavaScriptInterface(this, dispatcherProvider, connectivityService, actionUrlManager, false);
        addJavascriptInterface(appInterface, "_app");

        bookmarkInterface = new BookmarkJavaScriptInterface(this, dispatcherProvider, webViewContext.getBookmarkManager(), null);
        addJavascriptInterface(bookmarkInterface, "_bookmark");

        consentInterface = new ConsentJavaScriptInterface(this, dispatcherProvider, webViewContext.getActionUrlManager(), webViewContext.getConsentManagementPlatform());
        addJavascriptInterface(consentInterface, "_consent");

        // The catalog bridge receives the widest set of services: catalog, issue deletion and
        // content, billing, subscription codes, entitlement, downloads, connectivity and account.
        catalogInterface = new CatalogJavaScriptInterface(this, dispatcherProvider, webViewContext.getCatalogRepository(), issueDeleter, issueContentManager, billingService, subscriptionCodeManager, entitlementManager, webViewContext.getIssueDownloadManager(), connectivityService, accountService);
        addJavascriptInterface(catalogInterface, "_catalog");

        contentInterface = new ContentJavaScriptInterface(this, dispatcherProvider, webViewContext.getKioskContext(), webViewContext.getConnectivityService(), webViewContext.getDownloadableIssueService(), webViewContext.getTrackingDispatcher());
        addJavascriptInterface(contentInterface, "_content");

        entitlementInterface = new EntitlementJavaScriptInterface(this, dispatcherProvider, entitlementManager, issueDeleter);
        addJavascriptInterface(entitlementInterface, "_entitlement");

        // The media bridge and the state bridge built later are both given the same object from
        // getStateStore().
        mediaInterface = new MediaJavaScriptInterface(this, dispatcherProvider, appResourcesManager, issueContentManager, webViewContext.getStateStore());
        addJavascriptInterface(mediaInterface, "_media");

        metadataInterface = new MetadataJavascriptInterface(this, dispatcherProvider, webViewContext.getMetadataProvider());
        addJavascriptInterface(metadataInterface, "_metadata");

        // FragmentManager.findFragment looks up the fragment that owns this view and throws
        // IllegalStateException if the view is not inside a fragment's view tree. init can
        // therefore only run once the view sits under a fragment.
        purpleInterface = new PurpleWebViewJavaScriptInterface(this, dispatcherProvider, FragmentManager.findFragment(this));
        addJavascriptInterface(purpleInterface, "_purple");

        printInterface = new PrintJavaScriptInterface(this, dispatcherProvider);
        addJavascriptInterface(printInterface, "_print");

        shareInterface = new ShareJavaScriptInterface(this, dispatcherProvider);
        addJavascriptInterface(shareInterface, "_share");

        stateInterface = new StateJavaScriptInterface(this, dispatcherProvider, webViewContext.getStateStore());
        addJavascriptInterface(stateInterface, "_state");

        storeInterface = new StoreJavaScriptInterface(this, dispatcherProvider, billingService, subscriptionCodeManager, connectivityService);
        addJavascriptInterface(storeInterface, "_store");

        trackingInterface = new TrackingJavaScriptInterface(this, dispatcherProvider, webViewContext.getTrackingDispatcher());
        addJavascriptInterface(trackingInterface, "_tracking");

        // Passes the resources manager on to the view client, completing the client setup that
        // setWebViewContext started.
        webViewClient.setAppResourcesManager(webViewContext.getAppResourcesManager());
    }

    public void addListener(OnBackPressedHandler listener) {
        listeners.add(listener);
    }

    /**
     * Forwards a back press to every registered handler. This view does no back navigation of its
     * own here.
     */
    @Override
    public void onBackPressed() {
        // Iterates over a HashSet copy, so handlers present at the start are each called once even
        // if one of them adds or removes listeners. Call order is not fixed.
        for (OnBackPressedHandler listener : new HashSet<>(listeners)) {
            listener.onBackPressed();
        }
    }

    /**
     * Passes all four display flags to the app browser bridge, which must already exist, so this
     * runs only after init.
     */
    public void applyDisplaySettings(DisplayMode displayMode, boolean hideViewContentHeader,
                                     boolean hideViewTabs, boolean hideViewNavBar) {
        appBrowserInterface.setDisplayMode(displayMode);
        appBrowserInterface.setHideViewContentHeader(hideViewContentHeader);
        appBrowserInterface.setHideViewTabs(hideViewTabs);
        appBrowserInterface.setHideViewNavBar(hideViewNavBar);
    }

    /**
     * Removes every registered name first and then cancels each bridge. The null checks let
     * destroy run even when init never ran or stopped partway. super.destroy comes last, after the
     * bridges are cancelled.
     */
    @Override
    public void destroy() {
        removeJavascriptInterface("_account");
        removeJavascriptInterface("_appBrowser");
        removeJavascriptInterface("_app");
        removeJavascriptInterface("_bookmark");
        removeJavascriptInterface("_catalog");
        removeJavascriptInterface("_consent");
        removeJavascriptInterface("_content");
        removeJavascriptInterface("_entitlement");
        removeJavascriptInterface("_media");
        removeJavascriptInterface("_metadata");
        removeJavascriptInterface("_print");
        removeJavascriptInterface("_purple");
        removeJavascriptInterface("_share");
        removeJavascriptInterface("_state");
        removeJavascriptInterface("_store");
        removeJavascriptInterface("_tracking");

        if (accountInterface != null) {
            accountInterface.cancel();
        }
        if (appBrowserInterface != null) {
            appBrowserInterface.cancel();
        }
        if (appInterface != null) {
            appInterface.cancel();
        }
        if (bookmarkInterface != null) {
            bookmarkInterface.cancel();
        }
        if (catalogInterface != null) {
            catalogInterface.cancel();
        }
        if (consentInterface != null) {
            consentInterface.cancel();
        }
        if (contentInterface != null) {
            contentInterface.cancel();
        }
        if (entitlementInterface != null) {
            entitlementInterface.cancel();
        }
        if (mediaInterface != null) {
            mediaInterface.cancel();
        }
        if (metadataInterface != null) {
            metadataInterface.cancel();
        }
        if (printInterface != null) {
            printInterface.cancel();
        }
        if (purpleInterface != null) {
            purpleInterface.cancel();
        }
        if (shareInterface != null) {
            shareInterface.cancel();
        }
        if (stateInterface != null) {
            stateInterface.cancel();
        }
        if (storeInterface != null) {
            storeInterface.cancel();
        }
        if (trackingInterface != null) {
            trackingInterface.cancel();
        }
        // Platform teardown of the WebView, called once all bridges have been cancelled.
        super.destroy();
    }

    /**
     * Not an override of a WebView method. It loads the raw pageFinished script through the shared
     * JavaScriptManager and runs it with runScript. The view and url parameters are not read.
     */
    protected void onPageFinished(WebView view, String url) {
        runScript(javaScriptManager.getScript(R.raw.pageFinished));
    }

    /**
     * Order matters here. The client gets its context before it is installed, and
     * super.setWebViewClient and super.setWebChromeClient are used because this class's own
     * overrides only set delegates. The action URL manager is stored before the bridges are built,
     * because appInterface reads it.
     */
    public void init(PurpleWebViewContext webViewContext) {
        webViewClient.setWebViewContext(webViewContext);
        super.setWebViewClient(webViewClient);
        super.setWebChromeClient(webChromeClient);
        actionUrlManager = webViewContext.getActionUrlManager();
        addJavascriptInterfaces(webViewContext);

        WebSettings webSettings = getSettings();
        // Scripts, DOM storage and the database are turned on so page code can run and keep its
        // data.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Lets scripts open windows without a user gesture, which passes those requests on to the
        // chrome client.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        // The wide viewport together with overview mode lays pages out at their declared width and
        // then zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // enable zoom
        webSettings.setBuiltInZoomControls(true);
        // Keeps pinch zoom but hides the on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        // File and content URLs may load, but pages loaded from file URLs may not read other files
        // and may not reach other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Compatibility mode lets secure pages load some insecure subresources, following the
        // platform's own rules for which ones.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Calls dispose on each bridge that exists. Unlike destroy, it leaves the registered names in
     * place and does not tear down the WebView.
     */
    public void notifyAttached() {
        if (accountInterface != null) {
            accountInterface.dispose();
        }
        if (appBrowserInterface != null) {
            appBrowserInterface.dispose();
        }
        if (appInterface != null) {
            appInterface.dispose();
        }
        if (bookmarkInterface != null) {
            bookmarkInterface.dispose();
        }
        if (catalogInterface != null) {
            catalogInterface.dispose();
        }
        if (consentInterface != null) {
            consentInterface.dispose();
        }
        if (contentInterface != null) {
            contentInterface.dispose();
        }
        if (mediaInterface != null) {
            mediaInterface.dispose();
        }
        if (metadataInterface != null) {
            metadataInterface.dispose();
        }
        if (printInterface != null) {
            printInterface.dispose();
        }
        if (purpleInterface != null) {
            purpleInterface.dispose();
        }
        if (shareInterface != null) {
            shareInterface.dispose();
        }
        if (stateInterface != null) {
            stateInterface.dispose();
        }
        if (storeInterface != null) {
            storeInterface.dispose();
        }
        if (trackingInterface != null) {
            trackingInterface.dispose();
        }
    }

    /**
     * Only moves the app bridge to PAUSED. Unlike stopLifecycle, it does not call WebView.onPause.
     */
    public void pauseLifecycle() {
        appInterface.setLifecycleState(LifecycleEventType.PAUSED);
    }

    public void removeListener(OnBackPressedHandler listener) {
        listeners.remove(listener);
    }

    /**
     * Only moves the app bridge to RESUMED, without calling WebView.onResume.
     */
    public void resumeLifecycle() {
        appInterface.setLifecycleState(LifecycleEventType.RESUMED);
    }

    /**
     * Hands the script to WebViewScripts.run with this view as its target.
     */
    public void runScript(String script) {
        WebViewScripts.run(this, script);
    }

    /**
     * Stores the caller's client as the delegate of the internal chrome client, so the internal
     * client stays installed. A later call replaces the delegate.
     */
    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient.setDelegate(webChromeClient);
    }

    /**
     * Same arrangement for the view client: the internal client stays installed and passes its
     * calls on to the given delegate.
     */
    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient.setDelegate(webViewClient);
    }

    /**
     * Resumes the WebView first and then reports STARTED to the page through the app bridge.
     */
    public void startLifecycle() {
        onResume();
        appInterface.setLifecycleState(LifecycleEventType.STARTED);
    }

    /**
     * Pauses the WebView first and then reports STOPPED through the app bridge.
     */
    public void stopLifecycle() {
        onPause();
        appInterface.setLifecycleState(LifecycleEventType.STOPPED);
    }

    /**
     * Updates both this field and the app bridge so the two keep the same manager. Calling this
     * before init fails, because appInterface is still null.
     */
    public void setActionUrlManager(ActionUrlManager actionUrlManager){
        this.actionUrlManager = actionUrlManager;
        appInterface.setActionUrlManager(actionUrlManager);
    }

    /**
     * Returns whatever init or setActionUrlManager stored last, and null before either has run.
     */
    public ActionUrlManager getActionUrlManager(){
        return actionUrlManager;
    }

    /**
     * Returns the metadata bridge created in init, or null before init.
     */
    public MetadataJavascriptInterface getMetadataJavaScriptInterface() {
        return metadataInterface;
    }

}

/*
 * Reads the issue, content and display settings from a fragment arguments Bundle once, at
 * construction, and builds the storytelling objects from them. createPageConfig merges app-wide
 * boolean resources with these arguments into a PagerConfig. The two provider methods chain by
 * type: provideDownloadableContent looks up a ContentProvider for the content id, and
 * provideContentProvider wraps it into the ContentFileSystem that createStorytellingEngine takes.
 * createStorytellingEngine fills a StorytellingConfig builder with the document name, that file
 * system, named JavaScript interface factories for each WebView, a scheduler, a debug flag and
 * request handlers. The private helpers only turn each factory and WebView into the object an
 * override returns.
 */
package app.issue

import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import com.raltalor.purple.android.R.bool as BooleanResourceIds
import com.raltalor.purple.android.R.string as ResourceIds
import util.SchedulerFactory.createScheduler as parseContentFitStrategy
import app.storage.AppResourcesManager
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.presenter.storytelling.MultiIssueContentPresenterFragment
import com.raltalor.purple.android.ui.web.AndroidAssetsRequestHandler
import com.raltalor.purple.android.ui.web.AppJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.BookmarkJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.CatalogJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.ConsentJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.ContentJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.DynamicResourcesRequestHandler
import com.raltalor.purple.android.ui.web.EntitlementJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.IssueContentRequestHandler
import com.raltalor.purple.android.ui.web.IssueJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.IssuePagerJavaScriptInterfaceFactory
import com.raltalor.purple.android.ui.web.MediaJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.PurpleWebViewJavaScriptInterface
import com.raltalor.purple.android.ui.web.ShareJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.StateJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.StoreJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.TrackingJavaScriptInterfaceProvider
import com.raltalor.purple.android.ui.web.WebViewRequestHandlerAdapter
import com.raltalor.purple.android.ui.web.bookmark.BookmarkResourcesRequestHandler
import com.raltalor.purple.storytellingengine.android.StorytellingConfig
import dispatchers.DispatcherProvider
import content.manager.ContentProvider2 as ContentProvider
import content.DownloadableIssueService
import app.issuecontent.ContentFileSystem
import issues.IssueUrls

/**
 * The constructor reads every field from the bundle eagerly, so a bad bundle fails here and not
 * later. All methods then use these fields and never the bundle.
 */
class StorytellingModule(arguments: Bundle) {
    /**
     * checkNotNull throws IllegalStateException when the key is absent. The same rule holds for
     * the content id, content name and content bundle below.
     */
    private val issueId = checkNotNull(arguments.getString(
        "ARG_ISSUE_ID"
    ))
    private val contentId = checkNotNull(arguments.getString(
        "ARG_CONTENT_ID"
    ))
    private val contentName = checkNotNull(arguments.getString(
        "ARG_CONTENT_NAME"
    ))
    /**
     * Fails in two ways: IllegalStateException if nothing is stored under the key, or
     * ClassCastException if the stored Parcelable is not a ContentBundle.
     */
    private val contentBundle =
        checkNotNull(arguments.getParcelable<Parcelable>("ARG_CONTENT_BUNDLE")) as ContentBundle
    /**
     * The explicit false is the same default that getBoolean(key) uses. This value ends up as
     * PagerConfig.tocAutoOpenDisabled.
     */
    private val disableTocButton = arguments.getBoolean(
        "ARG_DISABLE_TOC_BUTTON", false
    )
    /**
     * The int is used as an index into TocStyle.values(). A missing key reads as 0, which gives
     * the first constant, and any value at or beyond the number of constants throws
     * ArrayIndexOutOfBoundsException.
     */
    private val tocStyle = TocStyle.values()[arguments.getInt(
        "ARG_TOC_STYLE"
    )]
    /**
     * This flag and the three below read as false when their key is missing.
     */
    private val tocPageLabelsEnabled = arguments.getBoolean(
        "ARG_TOC_PAGE_LABELS_ENABLED"
    )
    private val preview = arguments.getBoolean(
        "ARG_PREVIEW"
    )
    private val forceContentSharingEnabled = arguments.getBoolean(
        "ARG_FORCE_CONTENT_SHARING_ENABLED"
    )
    private val contentShareIconDisabled = arguments.getBoolean(
        "ARG_CONTENT_SHARE_ICON_DISABLED"
    )

    /**
     * Resources are read again on every call, so the result follows the current resource
     * configuration, while the per-issue values come from the fields read at construction.
     */
    fun createPageConfig(application: Application): PagerConfig {
        val resources = application.resources
        val isPreviewable = resources.getBoolean(
            BooleanResourceIds.previewable
        )
        val isSearchable = resources.getBoolean(
            BooleanResourceIds.searchable
        )
        val hasTableOfContents = resources.getBoolean(
            BooleanResourceIds.table_of_contents
        )
        // The resource alone does not decide this flag: it is true only when the resource is true
        // and the share icon is not disabled. For example, with downloadable=true and
        // ARG_CONTENT_SHARE_ICON_DISABLED=true the result is false.
        val isDownloadable = resources.getBoolean(
            BooleanResourceIds.downloadable
        ) && !contentShareIconDisabled
        val isBookmarkable = resources.getBoolean(
            BooleanResourceIds.bookmarkable
        )

        // Argument fields are passed through unchanged, with disableTocButton stored as
        // tocAutoOpenDisabled and preview stored as isPreview.
        return PagerConfig(
            issueId = issueId,
            contentId = contentId,
            contentName = contentName,
            contentBundle = contentBundle,
            isPreviewable = isPreviewable,
            hasTableOfContents = hasTableOfContents,
            isDownloadable = isDownloadable,
            isBookmarkable = isBookmarkable,
            isSearchable = isSearchable,
            tocAutoOpenDisabled = disableTocButton,
            tocStyle = tocStyle,
            tocPageLabelsEnabled = tocPageLabelsEnabled,
            isPreview = preview,
            isForceContentSharingEnabled = forceContentSharingEnabled
        )
    }

    /**
     * The lookup uses contentId, not issueId.
     */
    fun provideDownloadableContent(issueContentManager: IssueContentManager): ContentProvider {
        return issueContentManager.getContentProvider(contentId)
    }

    /**
     * Only wraps the given provider. The resulting ContentFileSystem is the type that
     * createStorytellingEngine expects as its contentProvider.
     */
    fun provideContentProvider(contentProvider: ContentProvider): ContentFileSystem {
        return ContentFileSystem(contentProvider)
    }

    /**
     * Builds a StorytellingConfig in this order: document name and content provider, then fourteen
     * named WebView overrides, then the scheduler, debug flag and four request handlers, and
     * finally build().
     */
    @Suppress("LongParameterList", "LongMethod", "ComplexMethod")
    fun createStorytellingEngine(
        application: Application,
        contentProvider: ContentFileSystem,
        dispatcherProvider: DispatcherProvider,
        resources: Resources,
        appResourcesManager: AppResourcesManager,
        issueContentManager: IssueContentManager,
        downloadableIssueService: DownloadableIssueService,
        appJavaScriptInterfaceFactory: AppJavaScriptInterfaceProvider,
        bookmarkJavaScriptInterfaceFactory: BookmarkJavaScriptInterfaceProvider,
        catalogCatalogJavaScriptInterfaceFactory: CatalogJavaScriptInterfaceProvider,
        consentJavaScriptInterfaceFactory: ConsentJavaScriptInterfaceProvider,
        contentJavaScriptInterfaceFactory: ContentJavaScriptInterfaceProvider,
        entitlementJavaScriptInterfaceFactory: EntitlementJavaScriptInterfaceProvider,
        issueJavaScriptInterfaceFactoryFactory: IssueJavaScriptInterfaceProvider,
        issuePagerJavaScriptInterfaceFactory: IssuePagerJavaScriptInterfaceFactory,
        mediaJavaScriptInterfaceFactory: MediaJavaScriptInterfaceProvider,
        shareJavaScriptInterfaceFactory: ShareJavaScriptInterfaceProvider,
        stateJavaScriptInterfaceFactory: StateJavaScriptInterfaceProvider,
        storeJavaScriptInterfaceFactory: StoreJavaScriptInterfaceProvider,
        trackingJavaScriptInterfaceFactory: TrackingJavaScriptInterfaceProvider,
        graphQLCatalogRepository: GraphQLCatalogRepository,
        issuePagerFragment: IssuePagerFragment
    ): StorytellingConfig {
        val builder = StorytellingConfig.StorytellingConfigBuilder()

        // The document name comes from contentId through IssueUrls, not from issueId.
        builder.setDocumentName(IssueUrls.documentName(contentId))
        builder.setContentProvider(contentProvider)

        // The content_fit_strategy string resource goes through the imported function aliased as
        // parseContentFitStrategy, and its result is what setScheduler receives below.
        val contentFitStrategyString = resources.getString(
            ResourceIds.content_fit_strategy
        )
        val contentFitStrategy = parseContentFitStrategy(contentFitStrategyString)

        // Each override maps a name to a lambda that gets the WebView as it and returns the
        // interface object from the matching helper. Every helper returns Any, so the builder sees
        // no concrete interface type.
        builder.addWebViewOverride("_app") { appInterface(appJavaScriptInterfaceFactory, it) }
        // The bookmark, issue, issuePager and purple interfaces also get the issue pager fragment.
        // The other ten overrides see only their factory and the WebView.
        builder.addWebViewOverride("_bookmark") {
            bookmarkInterface(
                bookmarkJavaScriptInterfaceFactory,
                issuePagerFragment,
                it
            )
        }
        builder.addWebViewOverride("_catalog") {
            catalogInterface(catalogCatalogJavaScriptInterfaceFactory, it)
        }
        builder.addWebViewOverride("_consent") { consentInterface(consentJavaScriptInterfaceFactory, it) }
        builder.addWebViewOverride("_content") { contentInterface(contentJavaScriptInterfaceFactory, it) }
        builder.addWebViewOverride("_entitlement") {
            entitlementInterface(entitlementJavaScriptInterfaceFactory, it)
        }
        builder.addWebViewOverride("_issue") {
            issueInterface(issueJavaScriptInterfaceFactoryFactory, issuePagerFragment, it)
        }
        // The helper this lambda calls throws unless the issue pager fragment sits below a
        // MultiIssueContentPresenterFragment.
        builder.addWebViewOverride("_issuePager") {
            issuePagerInterface(issuePagerFragment, issuePagerJavaScriptInterfaceFactory, it)
        }
        builder.addWebViewOverride("_media") { mediaInterface(mediaJavaScriptInterfaceFactory, it) }
        builder.addWebViewOverride("_share") { shareInterface(shareJavaScriptInterfaceFactory, it) }
        builder.addWebViewOverride("_state") { stateInterface(stateJavaScriptInterfaceFactory, it) }
        builder.addWebViewOverride("_store") { storeInterface(storeJavaScriptInterfaceFactory, it) }
        builder.addWebViewOverride("_tracking") {
            trackingInterface(trackingJavaScriptInterfaceFactory, it)
        }
        builder.addWebViewOverride("_purple") {
            purpleWebViewInterface(dispatcherProvider, issuePagerFragment, it)
        }
        // Uses the value produced from the content_fit_strategy resource above.
        builder.setScheduler(contentFitStrategy)
        // The debug flag comes from the debug_enabled boolean resource, not from the arguments.
        builder.setDebugEnabled(resources.getBoolean(BooleanResourceIds.debug_enabled))
        // Each handler is wrapped in WebViewRequestHandlerAdapter before it is added. The four are
        // added in this order: bundled Android assets, dynamic app resources, bookmark resources,
        // issue content.
        builder.addUserStylesheet(WebViewRequestHandlerAdapter(AndroidAssetsRequestHandler(application)))
        builder.addUserStylesheet(WebViewRequestHandlerAdapter(DynamicResourcesRequestHandler(appResourcesManager)))
        builder.addUserStylesheet(WebViewRequestHandlerAdapter(BookmarkResourcesRequestHandler(application)))
        // The issue content handler needs both the downloadable issue service and the issue
        // content manager.
        builder.addUserStylesheet(
            WebViewRequestHandlerAdapter(
                IssueContentRequestHandler(
                    downloadableIssueService,
                    issueContentManager
                )
            )
        )

        // Everything is set on the builder before this single build call.
        return builder.build()
    }

    /**
     * For this interface the factory always gets true as its second argument.
     */
    private fun appInterface(
        factory: AppJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(
            webView,
            true
        )
    }

    /**
     * Gives the bookmark interface the issue pager fragment together with the WebView.
     */
    private fun bookmarkInterface(
        factory: BookmarkJavaScriptInterfaceProvider,
        issuePagerFragment: IssuePagerFragment,
        webView: WebView
    ): Any {
        return factory.create(webView, issuePagerFragment)
    }

    private fun catalogInterface(
        factory: CatalogJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    private fun consentInterface(
        factory: ConsentJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    private fun contentInterface(
        factory: ContentJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    private fun entitlementInterface(
        factory: EntitlementJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    private fun issueInterface(
        factory: IssueJavaScriptInterfaceProvider,
        issuePagerFragment: IssuePagerFragment,
        webView: WebView
    ): Any {
        // Uses the module's contentId and contentBundle, so every WebView set up by this config
        // gets the same content identity.
        return factory.create(
            webView,
            contentId,
            contentBundle,
            issuePagerFragment
        )
    }

    private fun issuePagerInterface(
        issuePagerFragment: IssuePagerFragment,
        factory: IssuePagerJavaScriptInterfaceFactory,
        webView: WebView
    ): Any {
        // findParentOfType walks up the parentFragment chain and returns the first ancestor
        // assignable to the given class. If there is none, error() throws IllegalStateException
        // with this message and no interface is created.
        val presenterFragment = issuePagerFragment.findParentOfType(
            MultiIssueContentPresenterFragment::class.java
        ) ?: error("Not used in parent fragment of type MultiIssueContentPresenterFragment")
        // The issue id here comes from the pager fragment's issuePagerConfiguration, not from the
        // issueId field of this module.
        return factory.create(
            webView,
            issuePagerFragment.issuePagerConfiguration.issueId,
            presenterFragment
        )
    }

    private fun mediaInterface(
        factory: MediaJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    private fun shareInterface(
        factory: ShareJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    private fun stateInterface(
        factory: StateJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    private fun storeInterface(
        factory: StoreJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    private fun trackingInterface(
        factory: TrackingJavaScriptInterfaceProvider,
        webView: WebView
    ): Any {
        return factory.create(webView)
    }

    /**
     * The only override built directly rather than through a factory, so its dependencies are
     * passed in by hand.
     */
    private fun purpleWebViewInterface(
        dispatcherProvider: DispatcherProvider,
        issuePagerFragment: IssuePagerFragment,
        webView: WebView
    ): Any {
        // Gets the dispatcher provider and the issue pager fragment along with the WebView.
        return PurpleWebViewJavaScriptInterface(
            webView,
            dispatcherProvider,
            issuePagerFragment
        )
    }
}

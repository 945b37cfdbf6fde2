/*
 * Shows storytelling content inside an issue pager, with a progress overlay and a web-based error
 * page. The fragment takes its dependencies from the parent pager's component in onAttach, before
 * the base class attaches. When loading fails, handleError inflates the error web view once and
 * reuses it afterwards. It maps the exception to an error code and loads the error page with that
 * code. A retry from the page hides the error view and restarts the engine, and clearViews tears
 * the web view down again.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.navigation.fragment.findNavController
import com.raltalor.purple.android.R.color as ColorIds
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.string as ResourceIds
import app.storage.AppResourcesManager
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.InvalidRequestException
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.manager.unwrapDownloadException
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.ui.web.OnBackPressedHandler
import com.raltalor.purple.android.ui.web.PurpleWebViewContext
import com.raltalor.purple.android.ui.web.issuepager.IssuePagerJavaScriptInterface
import com.raltalor.purple.storytellingengine.android.StorytellingBaseFragment
import com.raltalor.purple.storytellingengine.android.StorytellingConfig
import com.raltalor.purple.storytellingengine.android.StorytellingParserException
import databinding.ContentErrorBinding
import com.raltalor.purple.android.presenter.storytelling.MultiIssuePager
import app.issue.PagerConfig
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import app.logging.CompanionBase
import metadata.MetadataManager
import ui.ProgressTint

class PresenterStorytellingFragment : StorytellingFragment() {

    companion object : CompanionBase() {

        /**
         * The arguments are stored as a bundle so that the system can rebuild the fragment from
         * them.
         */
        fun newInstance(arguments: StorytellingBaseFragment.FragmentArguments): PresenterStorytellingFragment {
            val fragment = PresenterStorytellingFragment()
            fragment.arguments = arguments.toBundle()
            return fragment
        }
    }

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var appResourcesManager: AppResourcesManager

    @Inject
    lateinit var issuePagerConfiguration: PagerConfig

    @Inject
    lateinit var metadataManager: MetadataManager

    @Inject
    lateinit var baseStorytellingConfig: StorytellingConfig

    @Inject
    lateinit var purpleWebViewContext: PurpleWebViewContext

    /**
     * Worked on first access only: if the configured URL's path exists in the app resources, that
     * URL is used; otherwise the bundled asset page is used.
     */
    private val errorUrl: String by lazy {
        val path = resources.getString(ResourceIds.app_content_error_url)
        val file = Uri.parse(path)
        val pathToTest = file.path.orEmpty()
        if (!appResourcesManager.exists(pathToTest)) {
            "file:///android_asset/errors/content.html"
        } else {
            path
        }
    }

    /**
     * Stays null until the first error and is reused on later errors until clearViews resets it.
     */
    private var binding: ContentErrorBinding? = null

    private val backAction = OnBackPressedHandler {
        findNavController().popBackStack()
    }

    private var rootView: View? = null

    /**
     * Tracking happens only when the direct parent is an IssuePagerFragment and content has been
     * loaded.
     */
    override fun onResume() {
        super.onResume()
        val fragment = parentFragment
        val content = getContent()
        if (fragment is IssuePagerFragment && content != null) {
            fragment.trackOpenIssue(content)
        }
    }

    /**
     * rootView is set in onCreateView, which runs before this, so the progress bar lookup sees the
     * inflated overlay.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bar = rootView?.findViewById<ProgressBar>(IdResources.progress_bar)
        ProgressTint.tint(bar, ColorIds.progress_bar_tint)
        progressBar = bar
    }

    /**
     * The back listener and the JavaScript interface are removed before destroy, and binding is
     * cleared so that the next error inflates a fresh view.
     */
    override fun clearViews() {
        super.clearViews()
        binding?.also { local ->
            local.webView.apply {
                removeListener(backAction)
                removeJavascriptInterface("_issuePager")
                destroy()
            }
        }
        binding = null
    }

    /**
     * Injection must come before super.onAttach. The cast throws unless the parent is an
     * IssuePagerFragment.
     */
    override fun onAttach(context: Context) {
        (parentFragment as IssuePagerFragment)
            .issuePagerFragmentComponent
            .inject(this)
        super.onAttach(context)
    }

    /**
     * The progress overlay is attached into the base view, which must be a ViewGroup for the cast
     * to succeed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val result = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        inflater.inflate(LayoutIds.storytelling_progress, result, true)
        rootView = result.findViewById(IdResources.progress_container)
        return result
    }

    override fun createConfigBuilder(): StorytellingConfig {
        return baseStorytellingConfig
    }

    override fun handleError(filename: String, e: Throwable) {
        super.handleError(filename, e)
        val container = container
        // Nothing is shown when the base class provides no container.
        if (container != null) {
            val inflatedBinding = binding ?: ContentErrorBinding.inflate(layoutInflater, container, true).also {
                it.webView.apply {
                    init(purpleWebViewContext)
                    addListener(backAction)
                    val issueId = issuePagerConfiguration.issueId
                    // Walk up the fragment hierarchy to the nearest issue pager
                    var issuePagerFragment = parentFragment
                    while (issuePagerFragment != null && issuePagerFragment !is MultiIssuePager) {
                        issuePagerFragment = issuePagerFragment.parentFragment
                    }
                    // The `!!` requires a MultiIssuePager ancestor. The callback is the retry
                    // path: it hides the error container, then releases and reinitialises the
                    // engine.
                    addJavascriptInterface(
                        IssuePagerJavaScriptInterface(
                            webView = this,
                            currentIssueId = issueId,
                            multiIssuePager = issuePagerFragment!! as MultiIssuePager
                        ) {
                            container.visibility = View.GONE
                            releaseEngine()
                            initEngine()
                        },
                        "_issuePager"
                    )
                }
                binding = it
            }
            val unwrappedException = e.unwrapDownloadException()
            // The exception is unwrapped first, so a download failure is classified by its inner
            // cause. For example, an UnknownHostException gives NETWORK, and any unlisted type
            // gives UNKNOWN.
            val errorCode = when (unwrappedException) {
                is SocketTimeoutException,
                is NetworkException,
                is UnknownHostException,
                is OfflineException -> "NETWORK"
                is NotEnoughFreeSpaceException -> "INSUFFICIENT_SPACE"
                is InvalidRequestException -> "CONTENT_NOT_AVAILABLE"
                is StorytellingParserException -> "CONTENT_CORRUPT"
                else -> "UNKNOWN"
            }
            val uri = Uri.parse(errorUrl).buildUpon().appendQueryParameter("errorCode", errorCode).build().toString()
            inflatedBinding.webView.loadUrl(uri)
            container.visibility = View.VISIBLE
        }
    }

    override fun createMetadataProvider(): MetadataManager {
        return metadataManager
    }

    /**
     * The whole overlay container is hidden, not only the bar.
     */
    override fun hideProgressBar() {
        rootView?.visibility = View.GONE
    }

    override fun showProgressBar() {
        // The base class decides whether the overlay may appear at all.
        if (shouldShowProgressBar()) {
            rootView?.visibility = View.VISIBLE
        }
    }
}

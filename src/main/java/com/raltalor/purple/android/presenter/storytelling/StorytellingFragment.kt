/*
 * Hosts a storytelling engine page inside a fragment and reports its load, error and widget action
 * events to a parent fragment when that parent implements ActionHandler. Settings come from an
 * Arguments object built from the fragment's argument bundle. onCreateView adds an optional
 * preview overlay and the initial background color. createConfig extends the subclass's base
 * config with a scheduler and a "_metadata" web view bridge filled with page values. When loading
 * finishes, the stage color replaces the background and the progress bar is hidden, and in test
 * builds the engine log can be shown once in a dialog.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.R.id as ExtraViewIds
import com.raltalor.purple.android.R
import app.color.ColorUtils
import com.google.common.base.Function
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface
import com.raltalor.purple.storytellingengine.android.StoryContext
import com.raltalor.purple.storytellingengine.android.StorytellingBaseFragment
import com.raltalor.purple.storytellingengine.android.StorytellingConfig
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction
import dispatchers.DefaultDispatcherProvider
import app.issue.ActionHandler
import app.issue.StorytellingFragmentInjector
import kotlinx.coroutines.delay
import metadata.MetadataManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import stage.Stage
import ui.ProgressTint
import app.util.BundleUtils
import util.SchedulerFactory
import util.UrlUtils
import java.util.concurrent.atomic.AtomicBoolean

abstract class StorytellingFragment : StorytellingBaseFragment<StorytellingFragment.Arguments>() {

    companion object {

        /**
         * Shared by all instances; only onEngineLoaded writes to it.
         */
        private val log: Logger = LoggerFactory.getLogger(StorytellingFragment::class.java)

        /**
         * Handles a tap on the overlay's action button by passing the purchased flag to the
         * parent; nothing happens if the parent is not an ActionHandler.
         */
        private fun dispatchPreviewAction(fragment: StorytellingFragment, archivedContent: Boolean, v: View?) {
            val parentFragment = fragment.parentFragment
            if (parentFragment is ActionHandler) {
                parentFragment.onPreviewAction(archivedContent)
            }
        }

        /**
         * Hides argView, which is the whole overlay rather than the tapped button; GONE also
         * removes it from layout, so it takes no space.
         */
        private fun hideView(argView: View, it: View?) {
            argView.setVisibility(View.GONE)
        }

        /**
         * Builds the bridge that the engine installs for a web view under the "_metadata"
         * override. Fixed page keys are added first and then every entry of the content metadata
         * bundle, so a metadata key equal to a page key leads to a second addValue call for that
         * key.
         */
        private fun createMetadataInterface(
            fragment: StorytellingFragment,
            content: Content,
            arguments: Arguments,
            webView: WebView
        ): MetadataJavascriptInterface {
            val metadataManager = fragment.createMetadataProvider()
            val metadataInterface = MetadataJavascriptInterface(
                webView,
                DefaultDispatcherProvider(),
                metadataManager
            )
            metadataInterface.addValue("page_id", content.id)
            metadataInterface.addValue("page_alias", content.alias)
            metadataInterface.addValue("page_title", ContentBundleUtils.getLocalizedText(content.getTitles()))
            // pageIndex is turned into text because every value passed to addValue here is a
            // string.
            metadataInterface.addValue("page_index", content.pageIndex.toString())
            // Only the last path segment is passed, so "stories/ch1/page3.html" gives
            // "page3.html".
            metadataInterface.addValue("page_filename", Uri.parse(content.targetUrl).lastPathSegment)
            val contentMetadata = arguments.getContentMetadata()
            for (key in contentMetadata.keySet()) {
                // A value stored under this key that is not a String is read as null by getString.
                metadataInterface.addValue(key!!, contentMetadata.getString(key))
            }
            return metadataInterface
        }
    }

    /**
     * Set only by addPreviewOverlay and null when no overlay was added, which is why onResume and
     * initEngine check it first.
     */
    private var previewView: View? = null

    /**
     * Set in onCreateView and cleared by clearViews; onLoadFinished dereferences it with !!, so a
     * load must finish before clearViews runs.
     */
    private var backgroundView: View? = null

    /**
     * While true, onSaveInstanceState skips the base class, so the base state is not written to
     * the bundle.
     */
    private var saveStateDisabled = false

    /**
     * Ensures the test-build log dialog is scheduled at most once per fragment instance, even if
     * onEngineLoaded runs more than once.
     */
    private val started = AtomicBoolean()

    /**
     * Throws if the arguments hold no content, because of the !! on the content.
     */
    override fun getEngineName(): String? {
        val arguments = fragmentArgs
        val content: Content? = arguments.getContent()
        return UrlUtils.getFileName(content!!.getTargetUrl())
    }

    /**
     * A bundle missing ARGUMENT_LOADING_INDICATOR yields false here, although a no-arg Arguments
     * defaults to true.
     */
    override fun shouldShowProgressBar(): Boolean {
        return fragmentArgs.isLoadingIndicator()
    }

    /**
     * Gets the content
     *
     * @return the used [Content]
     */
    fun getContent(): Content? {
        return fragmentArgs.getContent()
    }

    /**
     * The overlay is inflated unattached so it can be added last and kept in previewView. Its
     * message, dismiss and action texts each come from one of two strings, chosen by the purchased
     * flag.
     */
    private fun addPreviewOverlay(inflater: LayoutInflater, container: ViewGroup) {
        val arguments = fragmentArgs
        val archivedContent = arguments.isPurchasedContent()
        val previewOverlay = inflater.inflate(R.layout.ps_preview_overlay, container, false)
        val textView = previewOverlay.requireViewById<TextView>(R.id.preview_text)
        val previewText = if (archivedContent) {
            R.string.ps_preview_text_purchased
        } else {
            R.string.ps_preview_text_not_purchased
        }
        textView.setText(previewText)
        val dismissButton = previewOverlay.requireViewById<Button>(R.id.dismiss_button)
        dismissButton.setOnClickListener { argView: View? -> StorytellingFragment.hideView(previewOverlay, argView) }
        val dismissText = if (archivedContent)
            R.string.ps_preview_dismiss_text_purchased
        else
            R.string.ps_preview_dismiss_text_not_purchased
        dismissButton.setText(dismissText)
        val actionButton = previewOverlay.requireViewById<Button>(R.id.action_button)
        val actionText = if (archivedContent)
            R.string.ps_preview_action_text_purchased
        else
            R.string.ps_preview_action_text_not_purchased
        actionButton.setText(actionText)
        // The purchased flag is captured when the overlay is built, not when the button is tapped.
        actionButton.setOnClickListener { v: View? -> StorytellingFragment.dispatchPreviewAction(this, archivedContent, v) }
        // Added after the engine's base view exists, so it sits above its current children;
        // initEngine brings it to the front again after engine setup.
        container.addView(previewOverlay)
        previewView = previewOverlay
    }

    private fun showLogMessageDialog(logMessages: List<LogMessage>) {
        // Entries are joined with "\n- " and nulls are dropped, so ["a", null, "b"] becomes "a\n-
        // b".
        val joiner = Joiner.on("\n- ").skipNulls()
        // Lists.transform is a lazy view, so each entry is converted only while the joiner walks
        // it.
        val transform = Lists.transform(logMessages, StorytellingFragment.LogMessageToText())
        val messages: String = joiner.join(transform)
        // The OK button has no listener, so tapping it only closes the dialog.
        AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setMessage(getString(R.string.ps_log_message_format, messages))
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    /**
     * The base class handles the error first, and then the parent is notified.
     */
    override fun onError(filename: String, e: Throwable) {
        super.onError(filename, e)
        val parentFragment = parentFragment
        if (parentFragment is ActionHandler) {
            parentFragment.onError()
        }
    }

    override fun onResume() {
        super.onResume()
        // Throws if the arguments hold no content.
        val content = getContent()
        // This only restores visibility on an overlay that exists. Dismissing the overlay sets it
        // to GONE, so it comes back whenever onResume runs again.
        if (content!!.isPreviewContent) {
            previewView?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Empty on purpose, so no extra state is written.
     */
    override fun saveExtraState(outState: Bundle) {}
    override fun onSaveInstanceState(outState: Bundle) {
        if (!saveStateDisabled) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        ProgressTint.tint(progressBar, R.color.ps_progress_tint)
    }

    protected abstract fun createConfigBuilder(): StorytellingConfig

    override fun createConfig(): StorytellingConfig {
        val configBuilder = createConfigBuilder().toBuilder()
        val arguments: StorytellingFragment.Arguments = this.fragmentArgs
        val content = arguments.getContent()
        // Throws IllegalArgumentException with this message when the arguments hold no content.
        require(content != null) { "Required value was null." }
        val contentsFitStrategy = content.contentsFitStrategy
        // The base config's scheduler is replaced only for a non-blank strategy; null, "" or "  "
        // keep it.
        if (!(contentsFitStrategy == null || contentsFitStrategy.isBlank())) {
            configBuilder.setScheduler(SchedulerFactory.createScheduler(content.contentsFitStrategy))
        }
        configBuilder.addExtraViewId(ExtraViewIds.extraView)
        // The lambda reads the metadata bundle when the engine invokes it, not now, so metadata
        // changed through setContentMetadata before that point is still passed on.
        configBuilder.addWebViewOverride("_metadata") { webView ->
            createMetadataInterface(
                this,
                content,
                arguments,
                webView
            )
        }
        configBuilder.setContainerId(R.id.containerId)
        return configBuilder.build()
    }

    override fun initEngine() {
        super.initEngine()
        // Keeps the preview overlay above views added while the engine was set up.
        if (previewView != null) {
            previewView!!.bringToFront()
        }
        val parentFragment = parentFragment
        // The parent receives this fragment only after the engine has been set up.
        if (parentFragment is StorytellingFragmentInjector) {
            parentFragment.injectFragment(this)
        }
    }

    override fun clearViews() {
        super.clearViews()
        backgroundView = null
    }

    override fun onAction(action: WidgetAction) {
        // Only actions flagged for the parent go to it, and they reach the parent before the base
        // class handles them.
        if (action.shouldDispatchToParent()) {
            val parentFragment = parentFragment
            if (parentFragment is ActionHandler) {
                parentFragment.onAction(action)
            }
        }
        super.onAction(action)
    }

    override fun onEngineLoaded(storytellingEngine: StoryContext) {
        StorytellingFragment.log.info("onStart[storytellingEngine={}]", storytellingEngine)
        super.onEngineLoaded(storytellingEngine)
        // The dialog needs DISABLE_STORYTELLING false and BUILD_FLAVOR equal to "test" in any
        // case, for example "Test".
        val storytellingEnabled = !resources.getBoolean(R.bool.DISABLE_STORYTELLING)
        val isTestBuild = "test".equals(
            resources.getString(R.string.BUILD_FLAVOR),
            ignoreCase = true
        )
        // In test builds, the storytelling log is shown once after a short delay.
        if (this.started.compareAndSet(false, true) && isTestBuild && storytellingEnabled) {
            // compareAndSet comes first in the condition, so started is set on the first call even
            // in builds that never show the dialog.
            val storytellingLog = storytellingEngine.getStorytellingLog()
            // launchWhenStarted runs the block only while the fragment is at least STARTED and
            // cancels it when the lifecycle is destroyed, so the dialog never opens on a destroyed
            // fragment.
            this.lifecycleScope.launchWhenStarted {
                delay(1000L)
                // The messages are read after the delay, so entries logged during that second are
                // included.
                val logMessages = storytellingLog.getLogMessages()
                if (logMessages.isNotEmpty()) {
                    showLogMessageDialog(logMessages)
                }
            }
        }
    }

    override fun onLoadStarted(filename: String, storytellingEngine: StoryContext) {
        super.onLoadStarted(filename, storytellingEngine)
        val parentFragment = parentFragment
        if (parentFragment is ActionHandler) {
            parentFragment.onLoadStarted()
        }
    }

    override fun onLoadFinished(storytellingEngine: StoryContext) {
        super.onLoadFinished(storytellingEngine)
        val widgetController = storytellingEngine.getWidgetController()
        // Throws if the engine has no widget controller or its stage is not a Stage.
        val stageColor =
            (widgetController!!.getStage() as Stage).getColorSpec()
        if (stageColor != null) {
            val color = ColorUtils.parseColor(stageColor.value)
            // A parsed value of 0 leaves the background color from the arguments in place.
            if (color != 0) {
                backgroundView!!.setBackgroundColor(color)
            }
        }
        // The progress bar is hidden after the color is applied and before the parent hears that
        // loading finished.
        hideProgressBar()
        val parentFragment = parentFragment
        if (parentFragment is ActionHandler) {
            parentFragment.onLoadFinished()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws ClassCastException if the base view is not a ViewGroup.
        val view = super.onCreateView(
            inflater,
            container,
            savedInstanceState
        ) as ViewGroup
        val arguments: StorytellingFragment.Arguments = this.fragmentArgs
        val content = arguments.getContent()
        // The overlay is added only when both the content and the arguments mark it as a preview.
        if (content!!.isPreviewContent && arguments.isPreviewContent()) {
            addPreviewOverlay(inflater, view)
        }
        val bgView: View = view.requireViewById(R.id.backgroundId)
        // This color shows until onLoadFinished applies a stage color.
        bgView.setBackgroundColor(arguments.getBackgroundColor())
        backgroundView = bgView
        return view
    }

    protected abstract fun createMetadataProvider(): MetadataManager

    override fun createFragmentArgs(arguments: Bundle?): Arguments {
        // Throws if the fragment was created without an arguments bundle.
        return Arguments(arguments!!)
    }

    /**
     * Takes effect only if set before the next onSaveInstanceState call.
     */
    fun setSaveStateDisabled(value: Boolean) {
        saveStateDisabled = value
    }

    /**
     * Mutable settings for one page that round-trip through a Bundle under fixed "ARGUMENT_" keys,
     * read by the Bundle constructor and written by toBuilder's counterpart toBundle.
     */
    class Arguments : StorytellingBaseFragment.FragmentArguments {

        /**
         * Flag indicating if the fragment should show a loading indicator when storytelling content is loaded.
         */
        private var loadingIndicator = true

        /**
         * Metadata of the content.
         */
        private val contentMetadata = Bundle()

        /**
         * Content to display.
         */
        private var content: Content? = null

        /**
         * Color to use as background while page is loaded.
         */
        private var backgroundColor = 0

        /**
         * Flag indicating if the fragment should show a preview overlay.
         */
        private var previewContent = false

        /**
         * Flag to indicate that the content was already purchased. If this is the case, the preview
         * overlay will show a different text.
         */
        private var purchasedContent = false

        /**
         * Keeps the field defaults: loading indicator on, no content, color 0 and both flags off.
         */
        constructor() : super() {
        }

        constructor(bundle: Bundle) : super(bundle) {
            content = bundle.getParcelable<Content?>("ARGUMENT_CONTENT")
            // Unlike the other reads, this has no explicit default, so a missing key gives false
            // rather than the field's true.
            loadingIndicator = bundle.getBoolean("ARGUMENT_LOADING_INDICATOR")
            backgroundColor = bundle.getInt("ARGUMENT_BACKGROUND_COLOR", 0)
            previewContent = bundle.getBoolean("ARGUMENT_PREVIEW_CONTENT", false)
            contentMetadata.clear()
            // putAll is skipped for a missing metadata key, which leaves the metadata empty.
            bundle.getBundle("ARGUMENT_CONTENT_METADATA")?.let { contentMetadata.putAll(it) }
            purchasedContent = bundle.getBoolean("ARGUMENT_PURCHASED_CONTENT", false)
        }

        /**
         * Writes all six fields on top of the base class's bundle; the metadata is put as this
         * object's own Bundle instance.
         */
        override fun toBundle(): Bundle {
            val bundle = super.toBundle()
            bundle.putParcelable("ARGUMENT_CONTENT", content)
            bundle.putBoolean("ARGUMENT_LOADING_INDICATOR", loadingIndicator)
            bundle.putInt("ARGUMENT_BACKGROUND_COLOR", backgroundColor)
            bundle.putBoolean("ARGUMENT_PREVIEW_CONTENT", previewContent)
            bundle.putBundle("ARGUMENT_CONTENT_METADATA", contentMetadata)
            bundle.putBoolean("ARGUMENT_PURCHASED_CONTENT", purchasedContent)
            return bundle
        }

        /**
         * Bundles have no value equality, so the metadata is compared through BundleUtils after
         * the simple fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as Arguments

            if (loadingIndicator != other.loadingIndicator) return false
            if (previewContent != other.previewContent) return false
            if (purchasedContent != other.purchasedContent) return false
            if (backgroundColor != other.backgroundColor) return false
            if (content != other.content) return false

            return BundleUtils.areBundlesEqual(contentMetadata, other.contentMetadata)
        }

        override fun hashCode(): Int {
            // A null content contributes 0 through Kotlin's nullable hashCode.
            var result = content.hashCode()
            result = 31 * result + (if (loadingIndicator) 1 else 0)
            result = 31 * result + (if (previewContent) 1 else 0)
            result = 31 * result + contentMetadata.hashCode()
            result = 31 * result + (if (purchasedContent) 1 else 0)
            result = 31 * result + backgroundColor
            return result
        }

        /**
         * Copies the entries, so later changes to the caller's bundle do not reach this object;
         * nested values are shared, as putAll is shallow.
         */
        fun setContentMetadata(contentMetadata: Bundle) {
            this.contentMetadata.clear()
            this.contentMetadata.putAll(contentMetadata)
        }

        fun getBackgroundColor(): Int {
            return backgroundColor
        }

        fun getContent(): Content? {
            return content
        }

        /**
         * Returns the internal bundle itself, so changes made by the caller change these
         * arguments.
         */
        fun getContentMetadata(): Bundle {
            return contentMetadata
        }

        fun isPreviewContent(): Boolean {
            return previewContent
        }

        fun isPurchasedContent(): Boolean {
            return purchasedContent
        }

        fun isLoadingIndicator(): Boolean {
            return loadingIndicator
        }

        fun setBackgroundColor(backgroundColor: Int) {
            this.backgroundColor = backgroundColor
        }

        /**
         * Unlike the other setters, this returns the arguments so calls can be chained.
         */
        fun setContent(content: Content?): Arguments {
            this.content = content
            return this
        }

        fun setPreviewContent(previewContent: Boolean) {
            this.previewContent = previewContent
        }

        fun setPurchasedContent(purchasedContent: Boolean) {
            this.purchasedContent = purchasedContent
        }
    }

    /**
     * Adapts engine log entries for Lists.transform; a null entry maps to null, which the joiner
     * in showLogMessageDialog skips.
     */
    class LogMessageToText : Function<LogMessage, String?> {
        override fun apply(logMessage: LogMessage?): String? {
            return logMessage?.getMessage()
        }
    }
}

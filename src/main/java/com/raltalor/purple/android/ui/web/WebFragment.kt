/*
 * onCreateView makes the PurpleWebView and holds it in webView until onDestroyView destroys it.
 * onViewCreated sets the view up as bridged or external, registers back handling, and then
 * restores saved state or loads the url. Bridged pages have the fragment's lifecycle forwarded to
 * them. The web view's state reaches the saved bundle directly, or through webViewState once the
 * view is gone.
 */
package com.raltalor.purple.android.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import app.storage.AppResourcesManager
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.menu.MenuPatterns
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackingBaseFragment
import java.util.UUID
import javax.inject.Inject
import kioskconfig.KioskConfigurationManager

/**
 * Shows a web page of the app in a [PurpleWebView]: the kiosk's home page and every other web
 * destination ([WebFragmentArgs]). The page gets the app's bridges, except for a page from outside
 * that may be opened in the browser (allowOpenExternal), which gets none. While it shows, the app
 * menu marks the entry of its action url; back goes back in the page's history first. The page's
 * alert, confirm and prompt show the app's dialogs, whose answer goes back to the page.
 */
class WebFragment : TrackingBaseFragment(), WebViewCloseListener {

    @Inject
    lateinit var appMenuManager: AppMenuManager

    @Inject
    lateinit var appResourcesManager: AppResourcesManager

    @Inject
    lateinit var connectivityService: ConnectivityService

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var webViewContext: PurpleWebViewContext

    /**
     * Supplies the app url that replaces a home-pattern url before loading.
     */
    @Inject
    lateinit var kioskConfigurationManager: KioskConfigurationManager

    /**
     * Lazy, so the arguments are read only once they are attached; requireArguments throws if the
     * fragment was created without any.
     */
    private val args: WebFragmentArgs by lazy { WebFragmentArgs.fromBundle(requireArguments()) }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every later use goes
     * through a safe call.
     */
    private var webView: PurpleWebView? = null

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val view = webView
            if (view != null && view.canGoBack()) {
                view.goBack()
            } else {
                // Disabling the callback before re-dispatching stops the dispatcher from calling
                // it again, so back reaches the next callback or the activity when the page has no
                // history.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override val actionBarConfig: ActionBarConfig?
        get() = ActionBarConfig(
            actionBarTitle = args.title,
            overlayActionBar = false,
            lockAppMenu = args.disableAppMenu,
            showActionBar = args.showTitleBar,
            showActionBarLogo = args.showAppLogo,
            centeredActionBarLogo = false,
            showStatusBar = args.showStatusBar
        )

    override fun injectComponent(component: AppComponent) = component.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PurpleWebView(inflater.context).also { webView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val purpleWebView = view as PurpleWebView
        if (args.allowOpenExternal) {
            // An external page gets JavaScript only: no init, so no bridges and no webViewContext,
            // and no dialog client.
            purpleWebView.settings.javaScriptEnabled = true
        } else {
            purpleWebView.init(webViewContext)
            purpleWebView.webChromeClient = JavaScriptDialogs()
        }
        // Tied to viewLifecycleOwner, so the callback is removed along with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        // restoreState returns null when nothing could be restored; in that case, as with no saved
        // state, the url is loaded afresh.
        if (savedInstanceState == null || purpleWebView.restoreState(savedInstanceState) == null) {
            // The home destination's url is the kiosk's home action url: its page is the app url the
            // kiosk configuration names, as the kiosk's action-url handler opens it.
            purpleWebView.loadUrl(if (MenuPatterns.PATTERN_APP.matcher(args.url).matches()) kioskConfigurationManager.appUrl else args.url)
        }
    }

    /** Shows the page's JavaScript dialogs as the app's dialogs; the user's answer completes the page's call. */
    private inner class JavaScriptDialogs : WebChromeClient() {

        /**
         * Returning true, as show always does, tells the WebView that the app handles the dialog
         * and will answer result itself.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult) =
            show(result) { WebViewJavaScriptAlertDialogFragment.newInstance(it, message) }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult) =
            show(result) { WebViewJavaScriptConfirmDialogFragment.newInstance(it, message) }

        override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String?, result: JsPromptResult) =
            show(result) { WebViewJavaScriptPromptDialogFragment.newInstance(it, message, defaultValue.orEmpty()) }

        /** Shows the dialog made for a new request id; its result, under that id, answers [result]. */
        private fun show(result: JsResult, dialog: (requestId: String) -> DialogFragment): Boolean {
            // A fresh UUID for each dialog keys both the listener and the dialog, so two open
            // dialogs never share a result key.
            val requestId = UUID.randomUUID().toString()
            childFragmentManager.setFragmentResultListener(requestId, viewLifecycleOwner) { _, answer ->
                when {
                    // An answer without "confirm" reads as false and cancels. {confirm=true,
                    // value="abc"} confirms a prompt with "abc", and {confirm=true} confirms an
                    // alert or a confirm dialog.
                    !answer.getBoolean("confirm") -> result.cancel()
                    result is JsPromptResult -> result.confirm(answer.getString("value"))
                    else -> result.confirm()
                }
            }
            dialog(requestId).show(childFragmentManager, requestId)
            return true
        }
    }

    override fun onStart() {
        super.onStart()
        // Start and resume are forwarded after super, pause and stop before it; an external page
        // gets none of them.
        if (!args.allowOpenExternal) webView?.startLifecycle()
    }

    override fun onResume() {
        super.onResume()
        if (!args.allowOpenExternal) webView?.resumeLifecycle()
        // Uses the action url, or the page url when there is none, so the menu is re-marked on
        // every resume.
        appMenuManager.handleUrl(args.actionUrl ?: args.url)
    }

    override fun onPause() {
        if (!args.allowOpenExternal) webView?.pauseLifecycle()
        super.onPause()
    }

    override fun onStop() {
        if (!args.allowOpenExternal) webView?.stopLifecycle()
        super.onStop()
    }

    /** The destroyed web view's state, saved while the fragment has no view. */
    private var webViewState: Bundle? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val view = webView
        // With a live view, the state is written directly; without one, the copy taken in
        // onDestroyView is used instead.
        if (view != null) view.saveState(outState) else webViewState?.let { outState.putAll(it) }
    }

    override fun onDestroyView() {
        // The state is captured before destroy, because after that the web view can no longer save
        // it.
        webViewState = webView?.let { view -> Bundle().also { view.saveState(it) } }
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** Leaves the page: back in the navigation, or out of the screen that shows this fragment. */
    override fun close() {
        // popBackStack throws when the fragment has no NavController; runCatching turns that into
        // false, the same result as an empty back stack.
        val popped = runCatching { findNavController().popBackStack() }.getOrDefault(false)
        if (!popped && isAdded) {
            // isAdded guards parentFragmentManager, which throws when the fragment is detached;
            // allowing state loss lets close work after the state was saved.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}

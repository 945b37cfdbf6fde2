package com.raltalor.purple.android.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import app.storage.AppResourcesManager
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackingBaseFragment
import javax.inject.Inject

/**
 * Shows a web page of the app in a [PurpleWebView]: the kiosk's home page and every other web
 * destination ([WebFragmentArgs]). The page gets the app's bridges, except for a page from outside
 * that may be opened in the browser (allowOpenExternal), which gets none. While it shows, the app
 * menu marks the entry of its action url; back goes back in the page's history first.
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

    private val args: WebFragmentArgs by lazy { WebFragmentArgs.fromBundle(requireArguments()) }

    private var webView: PurpleWebView? = null

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val view = webView
            if (view != null && view.canGoBack()) {
                view.goBack()
            } else {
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
            purpleWebView.settings.javaScriptEnabled = true
        } else {
            purpleWebView.init(webViewContext)
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        if (savedInstanceState == null || purpleWebView.restoreState(savedInstanceState) == null) {
            purpleWebView.loadUrl(args.url)
        }
    }

    override fun onStart() {
        super.onStart()
        if (!args.allowOpenExternal) webView?.startLifecycle()
    }

    override fun onResume() {
        super.onResume()
        if (!args.allowOpenExternal) webView?.resumeLifecycle()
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

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** Leaves the page: back in the navigation, or out of the screen that shows this fragment. */
    override fun close() {
        val popped = runCatching { findNavController().popBackStack() }.getOrDefault(false)
        if (!popped && isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}

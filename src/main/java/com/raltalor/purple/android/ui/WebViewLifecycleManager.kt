/*
 * Ties the process-wide web view timers to the app's lifecycle. From construction on, it collects
 * the lifecycle states on the main dispatcher. Paused pauses the timers through one lazily made
 * web view, and Resumed resumes them.
 */
package com.raltalor.purple.android.ui

import android.app.Application
import android.webkit.WebView
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import dispatchers.DispatcherProvider
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import lifecycle.AppLifecycleService
import lifecycle.AppLifecycleState

/**
 * Pauses the timers of all web views while the app is in the background and resumes them when it
 * comes back; the timers are process wide, so one web view of the application switches them.
 */
class WebViewLifecycleManager(
    private val application: Application,
    appLifecycleService: AppLifecycleService,
    dispatcherProvider: DispatcherProvider
) {
    /**
     * Created on the first Paused or Resumed state, on the main dispatcher where the collection
     * runs, and kept for the life of this object.
     */
    private val timersWebView: WebView by lazy { WebView(application) }

    init {
        // Collection starts in the constructor and runs for the life of the scope; SupervisorJob
        // keeps the scope alive when one of its children fails.
        appLifecycleService.getLifecycleState()
            .onEach { state ->
                when (state) {
                    // Any other lifecycle state leaves the timers as they are.
                    AppLifecycleState.Paused -> timersWebView.pauseTimers()
                    AppLifecycleState.Resumed -> timersWebView.resumeTimers()
                    else -> Unit
                }
            }
            .launchIn(createCoroutineScope(SupervisorJob(), dispatcherProvider.main))
    }
}

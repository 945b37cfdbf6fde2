/*
 * Turns on WebView remote debugging only when the FLAG_DEBUGGABLE bit is set in the application
 * info, doing the work on the IO dispatcher.
 */
package com.raltalor.purple.android.core.startup.tasks

import android.app.Application
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import android.os.StrictMode
import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.raltalor.purple.android.core.startup.InitializationTask

class InitializeWebViewRemoteDebugging(
    private val application: Application
) : InitializationTask("InitializeWebViewRemoteDebugging") {

    override suspend fun performInitialization() {
        if (0 != (application.applicationInfo.flags and FLAG_DEBUGGABLE)) {
            withContext(Dispatchers.IO) {
                // Relax the VM policy while enabling debugging, then restore it
                val oldPolicy = StrictMode.getVmPolicy()
                // An empty builder gives a policy with no checks or penalties, so the call below
                // is not flagged; restoring oldPolicy afterwards puts the app's own policy back.
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                WebView.setWebContentsDebuggingEnabled(true)
                StrictMode.setVmPolicy(oldPolicy)
            }
        }
    }
}

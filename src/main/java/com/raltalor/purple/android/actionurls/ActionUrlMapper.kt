/*
 * Rewrites dynamic-resource urls into app urls after checking that the resource exists; any other
 * url passes through unchanged.
 */
package com.raltalor.purple.android.actionurls

import app.storage.AppResourcesManager
import dispatchers.DispatcherProvider
import errors.ErrorReporter
import java.io.FileNotFoundException
import kotlinx.coroutines.withContext

/**
 * Maps an action url before it is dispatched: a url of the app's dynamic resources
 * (resource://dynamic/<path>) becomes the action url that opens it in the app
 * (purple://app/resource/dynamic/<path>). A resource that the app's resources don't hold is
 * reported, and its url is left as it is, so no handler takes it.
 */
open class ActionUrlMapper(
    private val appResourcesManager: AppResourcesManager,
    private val errorReporter: ErrorReporter,
    private val dispatcherProvider: DispatcherProvider,
) {

    open suspend fun map(actionUrl: ActionUrl): ActionUrl {
        val uri = actionUrl.actionUri
        if (uri.scheme != "resource" || uri.host != "dynamic") {
            return actionUrl
        }
        val path = uri.path.orEmpty().trimStart('/')
        // A blank path counts as missing without any lookup; otherwise the existence check runs on
        // the IO dispatcher, off the caller's thread.
        val exists = path.isNotBlank() && withContext(dispatcherProvider.io) { appResourcesManager.exists(path) }
        if (!exists) {
            errorReporter.report(ErrorReporter.AppError(path, FileNotFoundException("No app resource '$path'")))
            return actionUrl
        }
        return actionUrl.copy(actionUri = uri.toPurpleUri())
    }
}

/*
 * Turns an action url into the Options a dynamic-resource page is shown with. Every option is read
 * by name through the local option helper, so a value in the action url's parameters wins over the
 * same name in the query. Flags fall back to the given defaults or to false, and the target comes
 * from targetUrl.
 */
package com.raltalor.purple.android.actionurls

import android.net.Uri
import com.raltalor.purple.android.ui.web.DisplayMode

/**
 * Reads how a page of the app's dynamic resources is to be shown from the action url that opens
 * it (purple://app/resource/dynamic/<path>?displayMode=modal&title=...). Each option is taken from
 * the action url's parameters, else from its query; flags are "true" or "false".
 */
object DynamicResourcesActionUrlParser {

    private const val DYNAMIC_RESOURCE_PATH = "/resource/dynamic/"

    data class Options(
        /** The path of the page in the dynamic resources, or the url itself for other urls. */
        val targetUrl: String,
        val title: String?,
        val displayMode: DisplayMode,
        val closable: Boolean,
        val fallbackable: Boolean,
        val addUserAgentSuffix: Boolean,
        val hideCloseButton: Boolean,
        val secondScreenEnabled: Boolean,
        val adjustResize: Boolean,
        val useSecondScreen: Boolean,
        val actionMenu: Boolean,
    )

    @JvmStatic
    @JvmOverloads
    fun parse(actionUrl: ActionUrl, defaultClosable: Boolean = true, defaultFallbackable: Boolean = false): Options {
        val uri = actionUrl.actionUri
        /**
         * getQueryParameter throws on an opaque uri such as mailto:x, so such urls are read only
         * from their parameters.
         */
        fun option(name: String): String? =
            actionUrl.parameters[name] ?: if (uri.isHierarchical) uri.getQueryParameter(name) else null
        /**
         * toBooleanStrictOrNull accepts exactly "true" or "false"; "TRUE", "1" or "yes" fall back
         * to the default, as a missing option does.
         */
        fun flag(name: String, default: Boolean): Boolean = option(name)?.toBooleanStrictOrNull() ?: default
        /**
         * Without a displayMode option the page is embedded; closable starts as true and
         * fallbackable as false unless the caller passes other defaults.
         */
        return Options(
            targetUrl = targetUrl(uri),
            title = option("title"),
            displayMode = option("displayMode")?.let { DisplayMode.parse(it) } ?: DisplayMode.EMBEDDED,
            closable = flag("closable", defaultClosable),
            fallbackable = flag("fallbackable", defaultFallbackable),
            addUserAgentSuffix = flag("addUserAgentSuffix", false),
            hideCloseButton = flag("hideCloseButton", false),
            secondScreenEnabled = flag("secondScreenEnabled", false),
            adjustResize = flag("adjustResize", false),
            useSecondScreen = flag("useSecondScreen", false),
            actionMenu = flag("actionMenu", false),
        )
    }

    private fun targetUrl(uri: Uri): String {
        val path = uri.path.orEmpty()
        return when {
            uri.host == "app" && path.startsWith(DYNAMIC_RESOURCE_PATH) -> path.removePrefix(DYNAMIC_RESOURCE_PATH)
            uri.scheme == "resource" && uri.host == "dynamic" -> path.trimStart('/')
            else -> uri.toString()
        }
    }
}

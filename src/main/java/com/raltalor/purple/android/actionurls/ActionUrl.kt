/*
 * Holds an action URI together with optional string parameters for dispatch.
 */
package com.raltalor.purple.android.actionurls

import android.net.Uri

data class ActionUrl @JvmOverloads constructor(
    val actionUri: Uri,
    val parameters: Map<String, String> = mapOf(),
)

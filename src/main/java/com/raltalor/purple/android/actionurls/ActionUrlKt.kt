/*
 * Parses a string into a Uri and wraps it with parameters.
 */
package com.raltalor.purple.android.actionurls

import android.net.Uri

fun String.toActionUrl(parameters: Map<String, String> = mapOf()): ActionUrl = ActionUrl(Uri.parse(this), parameters)

package com.raltalor.purple.android.ui.web.bookmark

import com.raltalor.purple.android.ui.web.JavaScriptJson
import kiosk.Issue

/** The issue's identity as JSON, as a bookmark keeps it. */
internal fun Issue.toJson(): String =
    JavaScriptJson.gson.toJson(mapOf("id" to id, "contentId" to contentId, "version" to version, "name" to name, "alias" to alias))

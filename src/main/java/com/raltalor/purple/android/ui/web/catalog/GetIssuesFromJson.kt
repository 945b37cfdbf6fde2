/*
 * Parses a JSON string from the web page into GetIssuesParams and substitutes default parameters
 * when the text cannot be parsed. It then queries the repository for one page of issues on the IO
 * dispatcher.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.GetIssuesParams
import app.catalog.model.CatalogIssue
import app.catalog.model.Page
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JavaScriptJson
import com.raltalor.purple.android.ui.web.ParseAsErrorMessage
import kotlinx.coroutines.withContext

/**
 * Returns the [Page] of [CatalogIssue] based on the given JSON data.
 */
internal suspend fun CatalogJavaScriptInterface.getIssuesFromJson(json: String): Page<CatalogIssue> {
    // A syntax error is logged at debug level and yields null, so the default GetIssuesParams is
    // used instead.
    val params = try {
        JavaScriptJson.gson.fromJson(json, GetIssuesParams::class.java)
    } catch (e: JsonSyntaxException) {
        JavaScriptJson.logger.debug(ParseAsErrorMessage(json, e))
        null
    } ?: GetIssuesParams()

    val issueFilter = params.issueFilter
    val sort = params.sort
    val first = params.first
    val after = params.after

    return withContext(dispatcherProvider.io) {
        repository.getIssues(
            issueFilter = issueFilter,
            sort = sort,
            first = first,
            after = after
        )
    }
}

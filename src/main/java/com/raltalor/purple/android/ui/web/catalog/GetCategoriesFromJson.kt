/*
 * Turns a JSON string from the web page into a category query. It parses GetCategoriesParams with
 * the shared Gson instance and falls back to default parameters when parsing fails. It then
 * flattens the nested issue options into separate arguments and fetches the page from the
 * repository on the IO dispatcher.
 */
package com.raltalor.purple.android.ui.web.catalog

import app.catalog.GetCategoriesParams
import app.catalog.model.CatalogCategory
import app.catalog.model.Page
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JavaScriptJson
import com.raltalor.purple.android.ui.web.ParseAsErrorMessage
import kotlinx.coroutines.withContext

/**
 * Returns the [Page] of [CatalogCategory] based on the given JSON data.
 */
internal suspend fun CatalogJavaScriptInterface.getCategoriesFromJson(json: String): Page<CatalogCategory> {
    // Malformed JSON is logged at debug level and treated as a null result, so the elvis below
    // substitutes a default GetCategoriesParams instead of throwing.
    val params = try {
        JavaScriptJson.gson.fromJson(json, GetCategoriesParams::class.java)
    } catch (e: JsonSyntaxException) {
        JavaScriptJson.logger.debug(ParseAsErrorMessage(json, e))
        null
    } ?: GetCategoriesParams()

    val categoryFilter = params.categoryFilter
    val sort = params.sort
    val first = params.first
    val after = params.after
    val includeIssues = params.includeIssues
    // When issuesParams is absent, all four issue arguments are passed to the repository as null.
    val issueFilter = params.issuesParams?.issueFilter
    val issueSort = params.issuesParams?.sort
    val issueFirst = params.issuesParams?.first
    val issueAfter = params.issuesParams?.after

    // The repository call runs on the IO dispatcher, and this function suspends until the page is
    // returned.
    return withContext(dispatcherProvider.io) {
        repository.getCategories(
            categoryFilter = categoryFilter,
            sort = sort,
            first = first,
            after = after,
            includeIssues = includeIssues,
            issueFilter = issueFilter,
            issueSort = issueSort,
            issueFirst = issueFirst,
            issueAfter = issueAfter
        )
    }
}

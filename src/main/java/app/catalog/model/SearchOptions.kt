/*
 * Holds optional search settings under Gson JSON names; every field defaults to null, so
 * SearchOptions() with no arguments sets none of them.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.SearchResultSortCriteria
import com.google.gson.annotations.SerializedName

data class SearchOptions constructor(
    @SerializedName("fuzzy")
    val fuzzy: Boolean? = null,
    @SerializedName("sortPages")
    val sortPages: Boolean? = null,
    @SerializedName("findAll")
    val findAll: Boolean? = null,
    @SerializedName("sortBy")
    val sortBy: SearchResultSortCriteria? = null,
)

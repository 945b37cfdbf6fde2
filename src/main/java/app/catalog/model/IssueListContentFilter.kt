/*
 * Pairs a required IssueFilter value with a nullable ListOperation under the operation and value
 * keys.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.ListOperation

data class IssueListContentFilter(
    @SerializedName("operation")
    val operation: ListOperation?,
    @SerializedName("value")
    val value: IssueFilter,
)

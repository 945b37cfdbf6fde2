/*
 * Can match a list's content through IssueListContentFilter and its size through IntFilter;
 * negated defaults to false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class IssueListFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("content")
    val content: IssueListContentFilter? = null,
    @SerializedName("size")
    val size: IntFilter? = null,
)

/*
 * Generic Gson-mapped page of results from a cursor-based list.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * nodes holds this page's items, read alongside cursor, totalCount and hasNextPage.
 */
data class Page<T>(
    @SerializedName("hasNextPage")
    val hasNextPage: Boolean,
    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("cursor")
    val cursor: String,
    @SerializedName("nodes")
    val nodes: List<T>
)

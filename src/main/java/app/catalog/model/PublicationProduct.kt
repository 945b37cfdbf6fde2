/*
 * Describes one product offered for publications, as read through Gson, with its display text,
 * flags and ordering.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.PublicationProductType
import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so all must be given, and only includesLatestIssue may be null.
 * publications maps a string key to a PublicationProductPublication, while thumbnails and
 * properties are plain string-to-string maps.
 */
data class PublicationProduct(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("type")
    val type: PublicationProductType,
    @SerializedName("hidden")
    val hidden: Boolean,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("purchased")
    val purchased: Boolean,
    @SerializedName("orderIndex")
    val orderIndex: Int,
    @SerializedName("includesLatestIssue")
    val includesLatestIssue: Boolean?,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("publications")
    val publications: Map<String, PublicationProductPublication>
)

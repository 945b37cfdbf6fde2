package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.PublicationProductType
import serialization.JsonField

/**
 * Apart from includesLatestIssue, every field is non-null, so the data must supply each key. Both
 * id and productId are kept. The publications map holds PublicationProductPublication values, and
 * thumbnails and properties are plain string-to-string maps.
 */
data class PublicationProduct(
    @JsonField("id")
    val id: String,
    @JsonField("name")
    val name: String,
    @JsonField("description")
    val description: String,
    @JsonField("type")
    val type: PublicationProductType,
    @JsonField("hidden")
    val hidden: Boolean,
    @JsonField("productId")
    val productId: String,
    @JsonField("purchased")
    val purchased: Boolean,
    @JsonField("orderIndex")
    val orderIndex: Int,
    @JsonField("includesLatestIssue")
    val includesLatestIssue: Boolean?,
    @JsonField("thumbnails")
    val thumbnails: Map<String, String>,
    @JsonField("properties")
    val properties: Map<String, String>,
    @JsonField("publications")
    val publications: Map<String, PublicationProductPublication>
)

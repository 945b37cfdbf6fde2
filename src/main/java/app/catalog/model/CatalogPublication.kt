package app.catalog.model

import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import serialization.JsonField

/**
 * A publication of the catalog. Issues are null unless the response included them. Language and
 * currentIssueId may be absent; index is taken as given and not checked for range or uniqueness.
 */
data class CatalogPublication(
    @JsonField("id")
    val id: String,
    @JsonField("name")
    val name: String,
    @JsonField("description")
    val description: String,
    @JsonField("type")
    val type: PublicationType,
    @JsonField("index")
    val index: Int,
    @JsonField("language")
    val language: String?,
    @JsonField("currentIssueId")
    val currentIssueId: String?,
    @JsonField("printSubscriptionEnabled")
    val printSubscriptionEnabled: Boolean,
    @JsonField("freeConsumable")
    val freeConsumable: Boolean,
    @JsonField("properties")
    val properties: Map<String, String>,
    @JsonField("thumbnails")
    val thumbnails: Map<String, String>,
    @JsonField("issues")
    val issues: app.catalog.model.Page<app.catalog.model.CatalogIssue>? = null
)

/*
 * Carries one catalog publication as a Gson-mapped record: its identity, display text, type,
 * ordering index, flags, key-value properties and thumbnails, plus an optional page of its issues.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import com.google.gson.annotations.SerializedName

/**
 * Only language, currentIssueId and issues are nullable; issues defaults to null, so callers must
 * check it before reading its nodes.
 */
data class CatalogPublication(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("type")
    val type: PublicationType,
    @SerializedName("index")
    val index: Int,
    @SerializedName("language")
    val language: String?,
    @SerializedName("currentIssueId")
    val currentIssueId: String?,
    @SerializedName("printSubscriptionEnabled")
    val printSubscriptionEnabled: Boolean,
    @SerializedName("freeConsumable")
    val freeConsumable: Boolean,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("issues")
    val issues: app.catalog.model.Page<app.catalog.model.CatalogIssue>? = null
)

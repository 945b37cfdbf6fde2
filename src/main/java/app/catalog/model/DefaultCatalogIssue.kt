package app.catalog.model

import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.kiosk.purple.model.IssueType
import serialization.JsonField

/**
 * Represents an issue in a publication.
 * @property id Issue ID.
 * @property publicationId ID of the publication this issue is part of.
 * @property version Version of the issue.
 * @property name Issue name.
 * @property description Issue description.
 * @property alias Optional: alias of the issue.
 * @property externalIssueId Optional: External issue ID.
 * @property type Issue type.
 * @property publicationDate Publication date, as timestamp.
 * @property comingSoon Coming soon flag.
 * @property index Index number within the encapsulating publication.
 * @property contentLength Content length of this issue.
 * @property numberOfPages Number of pages contained in this issue.
 * @property purchasable Whether this issue is purchasable.
 * @property purchased Whether this issue has been purchased.
 * @property purchasedBy Purchase options this issue was purchased by.
 * @property productId Optional: Product ID.
 * @property properties Issue properties.
 * @property thumbnails Thumbnails of this issue.
 * @property categories List of category names.
 * @property tags List of tag names.
 * @property previewIssue Optional: Preview issue.
 * @property state The current state of this issue.
 */
data class DefaultCatalogIssue(
    @JsonField("id")
    val id: String,
    @JsonField("publicationId")
    val publicationId: String,
    @JsonField("version")
    val version: Int,
    @JsonField("name")
    val name: String,
    @JsonField("description")
    val description: String,
    @JsonField("alias")
    val alias: String?,
    @JsonField("externalIssueId")
    val externalIssueId: String?,
    @JsonField("type")
    val type: IssueType,
    @JsonField("publicationDate")
    val publicationDate: Long,
    @JsonField("comingSoon")
    val comingSoon: Boolean,
    @JsonField("index")
    val index: Int,
    @JsonField("contentLength")
    val contentLength: Long,
    @JsonField("numberOfPages")
    val numberOfPages: Int,
    @JsonField("purchasable")
    val purchasable: Boolean,
    @JsonField("purchased")
    val purchased: Boolean,
    @JsonField("purchasedBy")
    val purchasedBy: Set<CatalogPurchaseOption>,
    @JsonField("productId")
    val productId: String?,
    @JsonField("properties")
    val properties: Map<String, String>,
    @JsonField("thumbnails")
    val thumbnails: Map<String, String>,
    @JsonField("categories")
    val categories: List<String>,
    @JsonField("tags")
    val tags: List<String>,
    @JsonField("previewIssue")
    val previewIssue: DefaultCatalogPreviewIssue?,
    @JsonField("state")
    val state: CatalogIssueState,
) : CatalogIssue

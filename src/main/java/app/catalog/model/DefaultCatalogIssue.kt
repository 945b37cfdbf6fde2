package app.catalog.model

import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.kiosk.purple.model.IssueType
import com.google.gson.annotations.SerializedName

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
    @SerializedName("id")
    val id: String,
    @SerializedName("publicationId")
    val publicationId: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("alias")
    val alias: String?,
    @SerializedName("externalIssueId")
    val externalIssueId: String?,
    @SerializedName("type")
    val type: IssueType,
    @SerializedName("publicationDate")
    val publicationDate: Long,
    @SerializedName("comingSoon")
    val comingSoon: Boolean,
    @SerializedName("index")
    val index: Int,
    @SerializedName("contentLength")
    val contentLength: Long,
    @SerializedName("numberOfPages")
    val numberOfPages: Int,
    @SerializedName("purchasable")
    val purchasable: Boolean,
    @SerializedName("purchased")
    val purchased: Boolean,
    @SerializedName("purchasedBy")
    val purchasedBy: Set<CatalogPurchaseOption>,
    @SerializedName("productId")
    val productId: String?,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("categories")
    val categories: List<String>,
    @SerializedName("tags")
    val tags: List<String>,
    @SerializedName("previewIssue")
    val previewIssue: DefaultCatalogPreviewIssue?,
    @SerializedName("state")
    val state: CatalogIssueState,
) : CatalogIssue

package app.catalog.db

/**
 * The preview of an issue as the catalog database stores it (table `preview_issues`), together with its
 * publication, its issue and its own contents.
 */
data class CatalogPreviewIssueEntity(
    val id: String,
    val version: Int,
    val contentLength: Long,
    val issueId: String,
    val publicationId: String,
    val publication: CatalogPublicationEntity,
    val issue: CatalogIssueEntity,
    val contents: List<CatalogIssueContent>,
)

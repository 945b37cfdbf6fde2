package app.model

/**
 * An issue as the kiosk database from before the catalog stored it (table `issues`). Tags and
 * categories are sets of ids.
 */
class Issue(
    val id: String,
    val externalIssueId: String?,
    val alias: String?,
    val index: Int,
    val version: Int,
    val isComingSoon: Boolean,
    val contentLength: Long,
    val publicationDate: Long,
    val numberOfPages: Int,
    val isPurchasable: Boolean,
    val isLockedContent: Boolean,
    val isForceContentPageShareEnabled: Boolean,
    val isContentShareIconDisabled: Boolean,
    val tags: Set<String>,
    val categories: Set<String>,
    val publicationId: String,
    displayDescription: String,
    displayName: String,
    thumbnailUrl: String,
    productId: String?
) : ProductItem(displayDescription, displayName, thumbnailUrl, productId)

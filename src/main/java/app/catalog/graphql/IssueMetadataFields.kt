/*
 * Holds the metadata of one issue as a GraphQL fragment result: identity, version, display text,
 * publication link, purchase and sharing flags, and lists of properties, thumbnails, categories
 * and tags. Only alias, externalIssueId and productId may be null.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment
import com.raltalor.purple.android.catalog.type.IssueType

data class IssueMetadataFields(
    val id: String,
    val version: Int,
    val name: String,
    val description: String,
    val index: Int,
    val alias: String?,
    val externalIssueId: String?,
    val type: IssueType,
    val publicationDate: String,
    val comingSoon: Boolean,
    val contentLength: String,
    val numberOfPages: Int,
    val forceContentPageShareEnabled: Boolean,
    val contentShareIconDisabled: Boolean,
    val deleteOnLogout: Boolean,
    val publicationId: String,
    val purchasable: Boolean,
    val productId: String?,
    val hasContent: Boolean,
    val properties: List<Property>,
    val thumbnails: List<Thumbnail>,
    val categories: List<String>,
    val tags: List<String>,
): Fragment.Data {
    /**
     * A key/value pair from the issue's properties list.
     */
    data class Property (
        val key: String,
        val value: String
    )

    data class Thumbnail(
        val kind: String,
        val url: String,
    )
}

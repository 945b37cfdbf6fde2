/*
 * Holds one publication product's metadata, with its thumbnail and property entries as nested
 * types.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment
import com.raltalor.purple.android.catalog.type.PublicationProductType

/**
 * includesLatestIssue is the only nullable field; the adapter requires every other one, including
 * both lists, to be present.
 */
data class PublicationProductMetadataFields(
    val id: String,
    val name: String,
    val description: String,
    val type: PublicationProductType,
    val hidden: Boolean,
    val productId: String,
    val purchased: Boolean,
    val orderIndex: Int,
    val includesLatestIssue: Boolean?,
    val thumbnails: List<Thumbnail>,
    val properties: List<Property>
) : Fragment.Data {
    data class Thumbnail(
        val kind: String,
        val url: String
    )

    data class Property(
        val key: String,
        val value: String
    )
}

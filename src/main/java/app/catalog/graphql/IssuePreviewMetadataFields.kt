package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment

/**
 * Data of the IssuePreviewMetadataFields fragment of a preview issue.
 */
data class IssuePreviewMetadataFields(
    val id: String,
    val version: Int,
    val contentLength: String,
    val numberOfPages: Int,
) : Fragment.Data

package app.catalog.model

import serialization.JsonField

/**
 * unlockableIssues is a List while totalCount is a separate Int, and the shown code does not tie
 * the two together.
 */
data class PublicationProductPublication(
    @JsonField("publicationId")
    val publicationId: String,
    @JsonField("unlockableIssues")
    val unlockableIssues: List<UnlockableIssue>,
    @JsonField("totalCount")
    val totalCount: Int
)

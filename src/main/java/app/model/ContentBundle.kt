package app.model

/**
 * A content bundle (the pages) of an issue: where it is downloaded from, how large it is and how many
 * pages it holds.
 */
data class ContentBundle(
    val id: String,
    val version: Int,
    val url: String,
    val contentLength: Long,
    val numberOfPages: Int
) : IssueContent()

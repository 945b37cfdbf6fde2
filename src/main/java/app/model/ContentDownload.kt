package app.model

/**
 * A file of an issue besides its pages (an asset): where it is downloaded from and how large it is.
 */
data class ContentDownload(
    val id: String,
    val version: Int,
    val url: String,
    val contentLength: Long
) : IssueContent()

package app.model

/**
 * A content bundle (the pages) of an issue: where it is downloaded from and stored.
 */
data class ContentBundle2(
    val id: String,
    val version: Int,
    val url: String,
    val filePath: String?,
    val checksum: String?,
    val signature: String?,
    val contentLength: Long,
    val numberOfPages: Int
) : BaseDatabaseEntity()

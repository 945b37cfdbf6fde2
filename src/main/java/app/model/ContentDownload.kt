package app.model

/**
 * A file of an issue besides its pages (an asset): where it is downloaded from and stored.
 */
data class ContentDownload(
    val id: String,
    val version: Int,
    val url: String,
    val filePath: String?,
    val checksum: String?,
    val signature: String?,
    val contentLength: Long
) : BaseDatabaseEntity()

package app.issuecontent

/**
 * Listener implementation for progress of issue download
 */
interface DownloadProgressListener {
    /**
     * Used to signal the download progress.
     *
     * @param issueId The id of the issue
     * @param updateProgress An Integer representing the progress.
     */
    fun onDownloadProgress(issueId: String, updateProgress: Int, partialLength: Long, contentLength: Long)
}

/*
 * Contract for downloading one package version: callers start a full download or ask for single
 * files, and watch isDownloading and the state flow.
 */
package content.manager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Downloads the files of one content package version into its storage.
 */
interface ContentPackageDownloader {

    /** True while files are being downloaded. */
    val isDownloading: Flow<Boolean>

    /**
     * A StateFlow always holds a value, so a new collector gets the present state at once.
     */
    fun getStateFlow(): StateFlow<ContentPackageDownloaderState>

    /** Downloads every missing file of the package and marks it installed. */
    suspend fun downloadPackage()

    /** Makes one file of the package available, downloading it when it is missing. */
    suspend fun download(filename: String)
}

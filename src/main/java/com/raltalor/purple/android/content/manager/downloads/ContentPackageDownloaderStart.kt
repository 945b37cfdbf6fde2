/*
 * Runs prepareDownload, then records the package's download state as QUEUED in the package store.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.DownloadState

suspend fun ContentPackageDownloaderImpl.startDownload() {
    prepareDownload()
    getPackageStore().setDownloadState(contentPackage, DownloadState.QUEUED)
}

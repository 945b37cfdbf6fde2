/*
 * The states are singletons compared by identity, except CANCELLED, a data class that carries an
 * optional cause and compares by it.
 */
package content.manager

/**
 * What a [ContentPackageDownloader] is doing.
 */
sealed class ContentPackageDownloaderState {
    object IDLE : ContentPackageDownloaderState()

    object DOWNLOADING : ContentPackageDownloaderState()

    object PAUSED : ContentPackageDownloaderState()

    object COMPLETE : ContentPackageDownloaderState()

    data class CANCELLED(val cause: Throwable? = null) : ContentPackageDownloaderState()
}

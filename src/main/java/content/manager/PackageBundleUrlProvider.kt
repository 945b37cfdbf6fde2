/*
 * Maps a stored package bundle record to the HTTP URL its download is fetched from.
 */
package content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle
import okhttp3.HttpUrl

/**
 * Tells where a package bundle is fetched from.
 */
interface PackageBundleUrlProvider {
    fun resolveUrl(packageBundle: PackageBundle): HttpUrl
}

/*
 * Builds a ContentBundle from a ContentProvider2 as a suspending call.
 */
package content.manager

import com.raltalor.purple.android.commons.bundle.ContentBundle

interface ContentBundleLoader {

    suspend fun loadBundle(contentProvider: ContentProvider2): ContentBundle

}

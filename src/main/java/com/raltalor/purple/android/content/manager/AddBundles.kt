/*
 * Writes a content package and its bundle rows: the package is upserted first, then each bundle
 * from both sequences is inserted in turn.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle

internal suspend fun addBundles(
    store: PackageStore,
    contentPackage: ContentPackage,
    bundles: Sequence<PackageBundle>,
    otherBundles: Sequence<PackageBundle>
) {
    store.packageDao.upsert(contentPackage)
    bundles.forEach {
        store.packageBundleDao.insert(it)
    }
    // The second sequence is walked only after every bundle in the first has been inserted.
    otherBundles.forEach {
        store.packageBundleDao.insert(it)
    }
}

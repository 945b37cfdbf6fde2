/*
 * Abstract DAO for PackageBundle that queries by content id and version or by id, and inserts
 * through insertIfAbsent.
 */
package app.content.dao

import com.raltalor.purple.android.content.manager.database.PackageBundle

abstract class PackageBundleDao : EntityDao<PackageBundle> {

  abstract fun findBundles(contentId: String, contentVersion: Int): List<PackageBundle>

  abstract fun findById(id: String): PackageBundle?

  open fun insertBundle(bundle: PackageBundle) {
    insertIfAbsent(bundle)
  }
}

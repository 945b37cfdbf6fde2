/*
 * Gives access to bundled assets and string resources through the given Application, turning a
 * failed or null asset listing into an empty list.
 */
package com.raltalor.purple.android

import android.app.Application
import java.io.InputStream

class AssetResourceReader(
  private val application: Application
) : AssetAccessor {

  override fun listAssets(path: String): List<String> {
    return try {
      (application.assets.list(path) ?: emptyArray()).toList()
    } catch (_: Exception) {
      emptyList()
    }
  }

  override fun openAsset(path: String): InputStream = application.assets.open(path)

  override fun getString(resId: Int): String = application.getString(resId)
}

/*
 * Stores PackageInstallState as its upper-cased name and reads it back case-insensitively.
 */
package app.content.dao

import com.raltalor.purple.android.content.PackageInstallState

/**
 * Type converter between [PackageInstallState] and string.
 */
class InstallStateConverter {

  fun toState(value: String?): PackageInstallState? {
    // A null or unknown string matches no name and gives null rather than throwing.
    return PackageInstallState.values().find { it.name.equals(value, ignoreCase = true) }
  }

  fun fromState(state: PackageInstallState?): String? {
    return state?.name?.uppercase()
  }
}

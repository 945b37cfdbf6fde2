/*
 * Maps ChecksumType to its upper-case name and back, matching names case-insensitively.
 */
package app.content.dao

import com.raltalor.purple.android.content.manager.database.ChecksumType

/**
 * Type converter between [ChecksumType] and string.
 */
class ChecksumTypeConverter {

  /**
   * Null or unmatched text yields NONE; "sha256" gives SHA256.
   */
  fun toChecksumType(value: String?): ChecksumType {
    return ChecksumType.values().find { it.name.equals(value, ignoreCase = true) } ?: ChecksumType.NONE
  }

  fun fromChecksumType(checksumType: ChecksumType): String {
    return checksumType.name.uppercase()
  }
}

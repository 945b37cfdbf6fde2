/*
 * Maps DownloadState to its upper-case name and back; null or unmatched names read back as NONE.
 */
package app.content.dao

import com.raltalor.purple.android.content.DownloadState

class DownloadStateConverter {

  fun fromName(value: String?): DownloadState {
    return DownloadState.values().find { it.name.equals(value, ignoreCase = true) } ?: DownloadState.NONE
  }

  fun toName(checksumType: DownloadState): String {
    return checksumType.name.uppercase()
  }

}

/*
 * Maps FileState to its upper-case name and back; null or unmatched text reads as MISSING.
 */
package app.content.dao

import com.raltalor.purple.android.content.FileState

class FileStateConverter {

  fun toFileState(value: String?): FileState {
    return FileState.values().find { it.name.equals(value, ignoreCase = true) } ?: FileState.MISSING
  }

  fun fromFileState(fileState: FileState): String {
    return fileState.name.uppercase()
  }

}

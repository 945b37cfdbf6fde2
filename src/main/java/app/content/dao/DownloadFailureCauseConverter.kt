package app.content.dao

import com.raltalor.purple.android.content.manager.database.DownloadFailureCause

class DownloadFailureCauseConverter {

  fun fromName(value: String?): DownloadFailureCause? {
    value ?: return null
    // Null stays null, and a non-null name matching no constant also yields null.
    return DownloadFailureCause.values().firstOrNull { it.name.equals(value, ignoreCase = true) }
  }

  fun toName(failureCause: DownloadFailureCause?): String? {
    return failureCause?.name?.uppercase()
  }

  fun toFailureCause(value: String?): DownloadFailureCause? = fromName(value)

  fun fromFailureCause(failureCause: DownloadFailureCause?): String? = toName(failureCause)

}

/*
 * Holds the app id and version, which are required; apiKey and preview are left out of the request
 * unless set.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

data class AppInfo(
    val appId: String,
    val appVersion: String,
    val apiKey: Optional<String?> = Optional.Absent,
    val preview: Optional<Boolean?> = Optional.Absent
)

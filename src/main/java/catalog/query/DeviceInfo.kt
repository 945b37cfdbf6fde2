/*
 * Device input of five required strings plus an optional screen width, left out unless set.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

data class DeviceInfo(
    val deviceId: String,
    val locale: String,
    val platform: String,
    val deviceModel: String,
    val deviceOs: String,
    val smallestScreenWidthDp: Optional<Int?> = Optional.Absent,
)

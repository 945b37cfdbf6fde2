package app.purchases

import l6.c_2

/**
 * Each c_2 key string matches its property name; keep the strings unchanged when renaming a
 * property.
 */
internal data class PendingConsumeOptions(
    @field:c_2("productId") val productId: String,
    @field:c_2("issueIds") val issueIds: List<String>
)

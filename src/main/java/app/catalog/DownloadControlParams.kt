package app.catalog

import l6.c_2

/**
 * issueId is nullable, so handlers must check for an absent id before acting.
 */
internal data class DownloadControlParams(
    @c_2("issueId") val issueId: String? = null
)

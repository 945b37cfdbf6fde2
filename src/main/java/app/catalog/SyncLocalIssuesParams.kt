package app.catalog

import l6.c_2

/**
 * Every field defaults to null so a payload without "issueIds" still parses, and handlers must
 * treat null as absent.
 */
internal data class SyncLocalIssuesParams(
    @c_2("issueIds") val issueIds: List<String>? = null
)

package app.catalog

import l6.c_2

/**
 * A null issueIds means the key was missing, which is distinct from an empty list.
 */
internal data class DeleteIssuesParams(
    @c_2("issueIds") val issueIds: List<String>? = null
)

package app.catalog

import l6.c_2

/**
 * Each entry pairs an issue with a version, so states are asked per version.
 */
internal data class GetIssueStatesParams(
    @c_2("issues") val issues: List<IssueVersion>? = null,
)

package app.issue

import serialization.JsonField

/**
 * Both fields are nullable with null defaults, so JSON missing either key still parses.
 */
@Suppress("CanBeParameter")
internal data class IssuePageCustomData(
    @JsonField("articlesInView")
    val articlesInView: Map<String, Double>? = null,
    @JsonField("printFile")
    val printFile: String? = null
)

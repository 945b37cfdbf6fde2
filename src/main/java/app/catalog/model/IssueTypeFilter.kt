package app.catalog.model

import com.raltalor.purple.android.kiosk.purple.model.IssueType
import serialization.JsonField

/**
 * Matches issues by type; negated inverts the match.
 */
data class IssueTypeFilter(
    @JsonField("negated")
    val negated: Boolean = false,
    @JsonField("value")
    val value: IssueType
)

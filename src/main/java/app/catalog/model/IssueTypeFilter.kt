/*
 * Filters issues by a single IssueType value.
 */
package app.catalog.model

import com.raltalor.purple.android.kiosk.purple.model.IssueType
import com.google.gson.annotations.SerializedName

/**
 * negated defaults to false when omitted in Kotlin code.
 */
data class IssueTypeFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("value")
    val value: IssueType
)

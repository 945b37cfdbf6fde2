/*
 * Carries one publication type to filter on; negated defaults to false when the constructor call
 * omits it.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import com.google.gson.annotations.SerializedName

data class PublicationTypeFilter constructor(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("value")
    val value: PublicationType,
)

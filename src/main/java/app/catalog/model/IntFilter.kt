/*
 * Pairs an Int value with a nullable IntOperation; negated defaults to false in Kotlin
 * constructors.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.IntOperation

data class IntFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("operation")
    val operation: IntOperation?,
    @SerializedName("value")
    val value: Int,
)

/*
 * Gson model of custom page data, where both fields are optional and default to null.
 */
package app.issue

import com.google.gson.annotations.SerializedName

@Suppress("CanBeParameter")
internal data class IssuePageCustomData(
    @SerializedName("articlesInView")
    val articlesInView: Map<String, Double>? = null,
    @SerializedName("printFile")
    val printFile: String? = null
)

/*
 * Converts the TocSettings of LocalIssueDetailsQuery, made of a required pageLabelsEnabled flag
 * and a required TocStyle, between JSON and objects. The flag goes through BooleanAdapter and the
 * style through TocStyleAdapter, in the same order for reading and writing.
 */
package app.catalog.adapter

import app.catalog.adapter2.TocStyleAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.raltalor.purple.android.catalog.type.TocStyle
import com.apollographql.apollo3.api.json.JsonWriter

object TocSettingsAdapter : Adapter<LocalIssueDetailsQuery.TocSettings> {
  private val RESPONSE_NAMES: List<String> = listOf("pageLabelsEnabled", "style")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): LocalIssueDetailsQuery.TocSettings {
    var pageLabelsEnabled: Boolean? = null
    var style: TocStyle? = null

    // Keys are matched by their index in RESPONSE_NAMES, so their order in the JSON does not
    // matter: {"style": ..., "pageLabelsEnabled": false} yields 1 and then 0 before the loop ends.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> pageLabelsEnabled = BooleanAdapter.fromJson(reader, customScalarAdapters)
        1 -> style = TocStyleAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Each field must have been seen; a missing key leaves its variable null and !! throws before
    // a TocSettings is built.
    return LocalIssueDetailsQuery.TocSettings(
        pageLabelsEnabled = pageLabelsEnabled!!,
        style = style!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LocalIssueDetailsQuery.TocSettings,
  ) {
    writer.name("pageLabelsEnabled")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.pageLabelsEnabled)
    writer.name("style")
    TocStyleAdapter.toJson(writer, customScalarAdapters, value.style)
  }
}

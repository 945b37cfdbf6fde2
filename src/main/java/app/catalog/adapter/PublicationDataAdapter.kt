/*
 * Reads and writes a publication of the local issue details query, made up of id, name, type, a
 * list of properties and a tocSettings object. fromJson fills whichever of the five fields appear,
 * in any order, and then requires all of them. toJson writes all five in KEYS order. It hands the
 * type to PublicationTypeAdapter, each property to PropertyEntryAdapter and tocSettings to
 * TocSettingsAdapter.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.raltalor.purple.android.catalog.type.PublicationType
import app.catalog.adapter2.PublicationTypeAdapter
import com.apollographql.apollo3.api.json.JsonWriter

object PublicationDataAdapter : Adapter<LocalIssueDetailsQuery.Publication> {
    /**
     * Each index in this list is the branch number used in fromJson, so the two must stay in the
     * same order.
     */
    private val KEYS = listOf("id", "name", "type", "properties", "tocSettings")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LocalIssueDetailsQuery.Publication {
        var id: String? = null
        var name: String? = null
        var type: PublicationType? = null
        var properties: List<LocalIssueDetailsQuery.PublicationProperty>? = null
        var tocSettings: LocalIssueDetailsQuery.TocSettings? = null

        whileLabel@ while (true) {
            when (reader.selectName(KEYS)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> type = PublicationTypeAdapter.fromJson(reader, customScalarAdapters)
                // obj().list() reads a JSON array, opening each element as an object for
                // PropertyEntryAdapter. An empty array yields an empty list, which still passes
                // the non-null check below.
                3 -> properties = PropertyEntryAdapter.obj().list().fromJson(
                    reader,
                    customScalarAdapters
                )

                // obj() makes TocSettingsAdapter read tocSettings as its own nested JSON object.
                4 -> tocSettings = TocSettingsAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@whileLabel
            }
        }

        // Every field is required. For example, a publication that arrives with the other four
        // fields but no tocSettings throws on tocSettings!!.
        return LocalIssueDetailsQuery.Publication(
            id = id!!,
            name = name!!,
            type = type!!,
            properties = properties!!,
            tocSettings = tocSettings!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LocalIssueDetailsQuery.Publication
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

        writer.name("type")
        PublicationTypeAdapter.toJson(writer, customScalarAdapters, value.type)

        writer.name("properties")
        // The properties are written as a JSON array of key/value objects in list order.
        PropertyEntryAdapter.obj().list().toJson(writer, customScalarAdapters, value.properties)

        writer.name("tocSettings")
        TocSettingsAdapter.obj().toJson(writer, customScalarAdapters, value.tocSettings)
    }
}

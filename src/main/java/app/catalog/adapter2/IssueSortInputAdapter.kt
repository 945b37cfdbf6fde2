/*
 * Serializes one IssueComparator sort input to JSON, writing each Optional criterion only when
 * present. If several criteria are present, all of them are written in the same object. Reading is
 * unsupported.
 */
package app.catalog.adapter2

import catalog.query.IssueComparator
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

/**
 * Writes one issue sort criterion: by index, by publication date or by a property, each only when
 * present.
 */
object IssueSortInputAdapter : Adapter<IssueComparator> {
    /**
     * Throws, since the comparator is only ever sent.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueComparator {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueComparator) {
        if (value.index is Optional.Present) {
            writer.name("index")
            // index is written by DirectionInputAdapter2, whereas publicationDate below is written
            // by DirectionInputAdapter.
            DirectionInputAdapter2.obj().nullable().present().toJson(writer, customScalarAdapters, value.index)
        }
        if (value.publicationDate is Optional.Present) {
            writer.name("publicationDate")
            DirectionInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.publicationDate)
        }
        if (value.property is Optional.Present) {
            writer.name("property")
            // The property criterion is written by PropertyKeyInputAdapter.
            PropertyKeyInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.property)
        }
    }
}

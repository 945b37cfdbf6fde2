package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.d_2
import com.apollographql.apollo3.api.json.JsonReader
import catalog.query.PublicationComparator
import com.apollographql.apollo3.api.json.JsonWriter

// Input-only adapter: writes the object, reading it is not supported.
object IssuePropertyFilterInputAdapter : Adapter<PublicationComparator> {
    /**
     * This always throws: the filter is only ever sent and never read back.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationComparator {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Each of the three fields is written only when present. An object with none present produces
     * no fields at all.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicationComparator) {
        // optional fields are only written when present
        if (value.index is Optional.Present) {
            writer.H3("index")
            // index, currentIssuePublicationDate and property wrap different object adapters.
            // Putting a field under the wrong adapter would serialize it with another type's field
            // names.
            d_2.e(d_2.b(d_2.d(IndexInputAdapter, false))).toJson(writer, customScalarAdapters, value.index)
        }
        if (value.currentIssuePublicationDate is Optional.Present) {
            writer.H3("currentIssuePublicationDate")
            d_2.e(d_2.b(d_2.d(DirectionInputAdapter, false))).toJson(writer, customScalarAdapters, value.currentIssuePublicationDate)
        }
        if (value.property is Optional.Present) {
            writer.H3("property")
            d_2.e(d_2.b(d_2.d(PropertyKeyInputAdapter, false))).toJson(writer, customScalarAdapters, value.property)
        }
    }
}

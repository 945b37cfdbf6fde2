/*
 * Writes a PublicationComparator as GraphQL input fields and refuses to read one. Each of its
 * three Optional fields is written only when it is Present. Each goes through a nested object
 * adapter wrapped with obj(), nullable() and present(), so a value becomes {...}, Present(null)
 * becomes null, and Absent omits the key.
 */
package app.catalog.adapter2

import app.catalog.adapter2.DirectionInputAdapter2 as IndexInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.json.JsonReader
import catalog.query.PublicationComparator
import com.apollographql.apollo3.api.json.JsonWriter

// Input-only adapter: writes the object, reading it is not supported.
object IssuePropertyFilterInputAdapter : Adapter<PublicationComparator> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationComparator {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicationComparator) {
        // optional fields are only written when present
        if (value.index is Optional.Present) {
            writer.name("index")
            // The index field goes through DirectionInputAdapter2, imported under the alias
            // IndexInputAdapter, not through the DirectionInputAdapter used on the next field.
            IndexInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.index)
        }
        if (value.currentIssuePublicationDate is Optional.Present) {
            writer.name("currentIssuePublicationDate")
            DirectionInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.currentIssuePublicationDate)
        }
        if (value.property is Optional.Present) {
            writer.name("property")
            // PropertyKeyInputAdapter writes no braces itself; obj() adds them around its three
            // fields.
            PropertyKeyInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.property)
        }
    }
}

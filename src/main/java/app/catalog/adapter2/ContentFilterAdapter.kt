/*
 * Serializes the IssueListFilter GraphQL input to JSON for Apollo: each Optional field is written
 * only when present, through the adapter chain of its type. The content part hands its issue
 * filter on to IssueFilterAdapter, so a list filter can hold a whole tree of issue filters.
 * Reading is unsupported, because this type is only ever sent.
 */
package app.catalog.adapter2

import catalog.query.IssueListContentFilter
import catalog.query.IssueListFilter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

/**
 * Writes a filter on a list of issues: on its contents (an issue filter with a list operation) and
 * on its size. Fields that are absent are left out.
 */
object ContentFilterAdapter : Adapter<IssueListFilter> {
    /**
     * Input types are only written, so any attempt to read one throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueListFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueListFilter) {
        // A present null is written as an explicit JSON null through the nullable wrapper, while
        // an absent value leaves out the key entirely.
        if (value.negated is Optional.Present) {
            writer.name("negated")
            NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.negated)
        }
        if (value.content is Optional.Present) {
            writer.name("content")
            // The chain is built from the inside out: obj writes the object, nullable allows null,
            // and present unwraps the Optional.
            ContentAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.content)
        }
        if (value.size is Optional.Present) {
            writer.name("size")
            // The size is written by NegatedFilterAdapter, not by an adapter of its own.
            NegatedFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.size)
        }
    }

    /**
     * Writes the content part: the list operation only when present, and the value always, because
     * value is not Optional.
     */
    private object ContentAdapter : Adapter<IssueListContentFilter> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueListContentFilter {
            throw IllegalStateException("Input type used in output position")
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueListContentFilter) {
            if (value.operation is Optional.Present) {
                writer.name("operation")
                ListOperationAdapter.nullable().present().toJson(writer, customScalarAdapters, value.operation)
            }
            // Value is required, so it is written through obj alone, with no nullable or present
            // wrapper.
            writer.name("value")
            IssueFilterAdapter.obj().toJson(writer, customScalarAdapters, value.value)
        }
    }
}

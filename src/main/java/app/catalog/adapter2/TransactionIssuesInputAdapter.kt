/*
 * Writes a ConsumeOptions input object whose two required fields, transactionId and issueIds, are
 * both written on every call; reading throws.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import catalog.query.ConsumeOptions

object TransactionIssuesInputAdapter : Adapter<ConsumeOptions> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ConsumeOptions,
    ) {
        writer.name("transactionId")
        // One StringAdapter serves both fields, and its list() form writes issueIds as a JSON
        // array of non-null strings.
        val stringAdapter = StringAdapter
        stringAdapter.toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.transactionId,
        )
        // With no Optional or nullable wrapper, the key is always written, and an empty list is
        // sent as [].
        writer.name("issueIds")
        stringAdapter.list().toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.issueIds,
        )
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): ConsumeOptions {
        throw IllegalStateException("Input type used in output position")
    }
}

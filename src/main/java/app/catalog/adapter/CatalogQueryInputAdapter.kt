package app.catalog.adapter

import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.IssueFilterAdapter
import app.catalog.adapter2.IssuePropertyFilterInputAdapter
import app.catalog.adapter2.IssueSortInputAdapter
import app.catalog.adapter2.SearchFilterInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.Adapters
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Writes the query input; it is write-only because input types never appear in a response.
 */
object CatalogQueryInputAdapter : Adapter<CatalogQueryInput> {
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput) {
        writer.name("appInfo")
        Adapters.d(AppInfoInputAdapter, false, 1, null).toJson(writer, customScalarAdapters, value.appInfo)

        writer.name("deviceInfo")
        Adapters.d(DeviceInfoAdapter, false, 1, null).toJson(writer, customScalarAdapters, value.deviceInfo)

        writer.name("authorization")
        Adapters.d(AccessTokenInputAdapter, false, 1, null).toJson(writer, customScalarAdapters, value.authorization)

        // Absent optionals are left out completely, not written as null, so the server can tell
        // "not given" from an explicit null.
        if (value.filter is Optional.Present) {
            writer.name("filter")
            Adapters.e(Adapters.b(Adapters.d(SearchFilterInputAdapter, false, 1, null)))
                .toJson(writer, customScalarAdapters, value.filter)
        }

        if (value.sort is Optional.Present) {
            writer.name("sort")
            // A present sort is a nullable list of filter inputs, so Present(null) is written as a
            // JSON null.
            Adapters.e(Adapters.b(Adapters.a(Adapters.d(IssuePropertyFilterInputAdapter, false, 1, null))))
                .toJson(writer, customScalarAdapters, value.sort)
        }

        if (value.first is Optional.Present) {
            writer.name("first")
            Adapters.e(Adapters.k)
                .toJson(writer, customScalarAdapters, value.first)
        }

        if (value.after is Optional.Present) {
            writer.name("after")
            Adapters.e(Adapters.i)
                .toJson(writer, customScalarAdapters, value.after)
        }

        // Required and always written, unlike the optional paging and filter fields around it.
        writer.name("includeIssues")
        Adapters.f.toJson(writer, customScalarAdapters, value.includeIssues)

        if (value.issueFilter is Optional.Present) {
            writer.name("issueFilter")
            Adapters.e(Adapters.b(Adapters.d(IssueFilterAdapter, false, 1, null)))
                .toJson(writer, customScalarAdapters, value.issueFilter)
        }

        if (value.issueComparators is Optional.Present) {
            writer.name("issueComparators")
            Adapters.e(Adapters.b(Adapters.a(Adapters.d(IssueSortInputAdapter, false, 1, null))))
                .toJson(writer, customScalarAdapters, value.issueComparators)
        }

        if (value.issueFirst is Optional.Present) {
            writer.name("issueFirst")
            Adapters.e(Adapters.k)
                .toJson(writer, customScalarAdapters, value.issueFirst)
        }

        if (value.issueAfter is Optional.Present) {
            writer.name("issueAfter")
            Adapters.e(Adapters.i)
                .toJson(writer, customScalarAdapters, value.issueAfter)
        }
    }

    /**
     * Always throws, since this type is only ever sent and never read back.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput {
        throw IllegalStateException("Input type used in output position")
    }
}

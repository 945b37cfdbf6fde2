/*
 * Describes one GraphQL operation for the Apollo client. It supplies the query text, writes its
 * five variables to JSON, and names the adapter that turns the response into the nested Data
 * classes below. A response flows from Data to Catalog to IssuesConnection, whose
 * pageInfo.hasNextPage and each edge's cursor let a caller ask for the next page by passing a
 * cursor as after.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.CatalogFilterVariablesAdapter as FilterVariablesAdapter
import app.catalog.adapter.CatalogQueryDataAdapter2 as QueryDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.type.PurchaseOption
import com.apollographql.apollo3.api.json.JsonWriter
import app.catalog.query.CatalogIssuesSelections2 as IssueSyncQuerySelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.IssueFilter
import catalog.query.QueryType

/**
 * Pages through the catalog's issues, 100 per request, starting after the given cursor.
 */
data class IssueSyncQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val filter: IssueFilter,
    val after: Optional<String?> = Optional.Absent
) : Query<IssueSyncQuery.Data> {

    /**
     * The root field is named data and typed with the query type. Its selections come from the
     * imported selection set, which should describe the same fields that document() requests.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryType.type)
        .selections(IssueSyncQuerySelections.catalogFields)
        .build()

    /**
     * Parses the response JSON into Data using the imported query data adapter, which obj() wraps
     * as an object adapter.
     */
    override fun adapter(): Adapter<Data> = QueryDataAdapter.obj()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // Each variable, including after, is written from this instance's properties by the
        // imported variables adapter.
        FilterVariablesAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun id() = "6dbbafc4cbe6294ff384a09da99c62adc88a36d3897d0e0e482270dd5ea8f30a"

    /**
     * after is the only optional variable, so leaving it Absent asks for the first page. The
     * aliases issueEdges and issue make the response keys match the property names of
     * IssuesConnection and IssueEdge.
     */
    override fun document() =
        "query IssueSyncQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: " +
                "Authorization!, ${'$'}filter: IssueFilter!, ${'$'}after: String) { catalog(appInfo: ${'$'}appInfo, " +
                "deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) { issuesConnection(filter: " +
                "${'$'}filter, first: 100, after: ${'$'}after, sort: [{ index: { direction: ASC }  } ]) { pageInfo { " +
                "hasNextPage } issueEdges: edges { cursor issue: node { id version purchasable hasContent purchaseData" +
                " { purchased purchasedBy } deleteOnLogout publicationId preview { id version } } } } } }"

    override fun name() = "IssueSyncQuery"

    data class Data(val catalog: Catalog) : Query.Data

    data class Catalog(
        val issuesConnection: IssuesConnection
    )

    data class IssuesConnection(
        val pageInfo: PageInfo,
        val issueEdges: List<IssueEdge>
    )

    data class PageInfo(
        val hasNextPage: Boolean
    )

    data class IssueEdge(
        val cursor: String,
        val issue: Issue
    )

    data class Issue(
        val id: String,
        val version: Int,
        val purchasable: Boolean,
        val hasContent: Boolean,
        val purchaseData: PurchaseData,
        val deleteOnLogout: Boolean,
        val publicationId: String,
        val preview: Preview?
    )

    data class PurchaseData(
        val purchased: Boolean,
        val purchasedBy: List<PurchaseOption>
    )

    data class Preview(
        val id: String,
        val version: Int
    )

    companion object
}

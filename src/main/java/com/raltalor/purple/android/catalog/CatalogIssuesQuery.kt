/*
 * Describes one GraphQL query for the Apollo Kotlin runtime that asks the catalog for a page of
 * issues. The constructor holds the variables, and serializeVariables passes the whole object to
 * CatalogVariablesAdapter2. document() and rootField describe the request, and adapter() parses
 * the reply into the nested Data, Catalog and IssuesConnection classes, which end in a shared
 * connection fragment model.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.CatalogQueryDataAdapter3
import app.catalog.adapter.CatalogVariablesAdapter2
import app.catalog.query.CatalogIssuesSelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.IssueComparator
import catalog.query.IssueFilter
import catalog.query.QueryType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The document requires appInfo, deviceInfo and authorization. The four Optional values default to
 * Absent, which the type keeps apart from Present(null), so an unset argument and an explicit null
 * are different inputs.
 */
data class CatalogIssuesQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val filter: Optional<IssueFilter?> = Optional.Absent,
    val issueComparators: Optional<List<IssueComparator>?> = Optional.Absent,
    val first: Optional<Int?> = Optional.Absent,
    val after: Optional<String?> = Optional.Absent,
) : Query<CatalogIssuesQuery.Data> {

    companion object {}

    override fun name(): String = "CatalogIssuesQuery"

    /**
     * filter is passed to issuesConnection as filter and issueComparators as sort, while first and
     * after pass through unchanged. Each edge returns its cursor and the connection reports
     * pageInfo.hasNextPage, so these two values step through pages.
     */
    override fun document(): String =
        "query CatalogIssuesQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$filter: IssueFilter, \$issueComparators: [IssueComparator!], \$first: Int, \$after: String) { catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) { issuesConnection(filter: \$filter, sort: \$issueComparators, first: \$first, after: \$after) { __typename ...IssuesConnectionFields } } }  fragment ConnectionFields on Connection { pageInfo { hasNextPage } totalCount }  fragment IssueMetadataFields on Issue { id version name description index alias externalIssueId type publicationDate comingSoon contentLength numberOfPages forceContentPageShareEnabled contentShareIconDisabled deleteOnLogout publicationId purchasable productId hasContent properties { key value } thumbnails { kind url } categories tags }  fragment IssuePurchaseDataFields on Issue { purchaseData { purchased purchasedBy } }  fragment IssuePreviewMetadataFields on PreviewIssue { id version contentLength numberOfPages }  fragment IssuesConnectionFields on CatalogIssuesConnection { __typename ...ConnectionFields edges { cursor issue: node { __typename ...IssueMetadataFields ...IssuePurchaseDataFields preview { __typename ...IssuePreviewMetadataFields } } } }"

    override fun id(): String = "6139962e3a49d50a7aa99a78995c4298770bbd9e01c2d13813740fe994478f29"

    /**
     * Builds the root field named data of QueryType with the selection set kept in
     * CatalogIssuesSelections.rootFields, the same shape that document() spells out.
     */
    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = QueryType.type
    ).selections(
        selections = CatalogIssuesSelections.rootFields
    ).build()

    /**
     * obj() wraps CatalogQueryDataAdapter3 so it reads the reply as a JSON object into Data.
     */
    override fun adapter(): Adapter<Data> = CatalogQueryDataAdapter3.obj()

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) {
        CatalogVariablesAdapter2.toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = this
        )
    }

    data class Data(
        val catalog: Catalog,
    ) : Query.Data

    data class Catalog(
        val issuesConnection: IssuesConnection,
    )

    data class IssuesConnection(
        val __typename: String,
        val fragments: Fragments,
    ) {
        /**
         * Fully qualified because the enclosing nested class is also called IssuesConnection and
         * would otherwise shadow the fragment model.
         */
        data class Fragments(
            val connection: app.catalog.graphql.IssuesConnection,
        )
    }
}

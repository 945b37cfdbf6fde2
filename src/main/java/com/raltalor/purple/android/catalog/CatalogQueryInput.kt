/*
 * Describes one Apollo GraphQL query operation and the typed shape of its response. The
 * constructor properties are the operation variables: serializeVariables hands the whole instance
 * to CatalogQueryInputAdapter to write them as JSON, and adapter() parses the response into the
 * nested classes below. Those classes follow the document's aliases. Data holds the catalog, whose
 * publicationsConnection holds publicationEdges, each with a cursor and a Publication. A
 * Publication's optional issuesConnection holds issueEdges with an Issue and its optional Preview.
 * At each level, the fragment spreads arrive in that level's Fragments class instead of as flat
 * fields.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.CatalogDataAdapter
import app.catalog.adapter.CatalogQueryInputAdapter
import app.catalog.graphql.ConnectionFields
import app.catalog.graphql.IssueMetadataFields
import app.catalog.graphql.IssuePreviewMetadataFields
import app.catalog.graphql.IssuePurchaseDataFields
import app.catalog.graphql.PublicationMetadataFields
import app.catalog.query.CatalogPublicationsSelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.IssueComparator
import catalog.query.IssueFilter
import catalog.query.PublicationComparator
import catalog.query.PublicationFilter
import catalog.query.QueryType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Apollo query for one page of catalog publications (CatalogPublicationsQuery), each optionally
 * with one page of its issues when includeIssues is true. Only the three input objects and
 * includeIssues are required; absent optionals are left out of the request.
 */
data class CatalogQueryInput(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val filter: Optional<PublicationFilter?> = Optional.Absent,
    val sort: Optional<List<PublicationComparator>?> = Optional.Absent,
    val first: Optional<Int?> = Optional.Absent,
    val after: Optional<String?> = Optional.Absent,
    val includeIssues: Boolean,
    val issueFilter: Optional<IssueFilter?> = Optional.Absent,
    val issueComparators: Optional<List<IssueComparator>?> = Optional.Absent,
    val issueFirst: Optional<Int?> = Optional.Absent,
    val issueAfter: Optional<String?> = Optional.Absent,
) : Query<CatalogQueryInput.Data> {

    /**
     * id, document and name return the companion constants, so they are the same for every
     * instance whatever its variables hold.
     */
    override fun id(): String = OPERATION_ID

    override fun document(): String = OPERATION_DOCUMENT

    override fun name(): String = OPERATION_NAME

    /**
     * The selection tree comes from CatalogPublicationsSelections, not from parsing
     * OPERATION_DOCUMENT, so an edit to the document text does not reach it; the field is built
     * anew on each call.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryType.type)
        .selections(CatalogPublicationsSelections.selections)
        .build()

    /**
     * obj() wraps CatalogDataAdapter so that it reads the response's data object, and that adapter
     * builds the Data tree returned to the caller.
     */
    override fun adapter(): Adapter<Data> = CatalogDataAdapter.obj()

    /**
     * Every variable is written by CatalogQueryInputAdapter from this instance, so a new
     * constructor property is sent only once that adapter writes it.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        CatalogQueryInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    /**
     * Root of the parsed response; it implements Query.Data, which the Query<Data> type parameter
     * requires.
     */
    data class Data(
        val catalog: Catalog,
    ) : Query.Data

    data class Catalog(
        val publicationsConnection: PublicationsConnection,
    )

    /**
     * __typename and the ConnectionFields fragment come from the same JSON object as the edges;
     * through that fragment the document asks for pageInfo.hasNextPage and totalCount.
     */
    data class PublicationsConnection(
        val __typename: String,
        val publicationEdges: List<PublicationEdge>,
        val fragments: Fragments,
    ) {
        data class Fragments(
            val connectionFields: ConnectionFields,
        )
    }

    /**
     * The names differ from the schema because the document aliases edges as publicationEdges and
     * node as publication.
     */
    data class PublicationEdge(
        val cursor: String,
        val publication: Publication,
    )

    /**
     * issuesConnection is null unless the query was sent with includeIssues.
     */
    data class Publication(
        val __typename: String,
        val issuesConnection: IssuesConnection?,
        val fragments: Fragments,
    ) {
        data class Fragments(
            val publicationMetadataFields: PublicationMetadataFields,
        )
    }

    /**
     * Every publication in a page shares the same issue paging, because the document passes
     * issueFilter, issueComparators, issueFirst and issueAfter unchanged to each issuesConnection.
     */
    data class IssuesConnection(
        val typename: String,
        val issueEdges: List<IssueEdge>,
        val fragments: Fragments,
    ) {
        data class Fragments(
            val connectionFields: ConnectionFields,
        )
    }

    data class IssueEdge(
        val cursor: String,
        val issue: Issue,
    )

    /**
     * Issue carries two fragments: IssueMetadataFields for the issue itself, and
     * IssuePurchaseDataFields, which the document reads from purchaseData (purchased and
     * purchasedBy).
     */
    data class Issue(
        val typename: String,
        val preview: Preview?,
        val fragments: Fragments,
    ) {
        data class Fragments(
            val issueMetadataFields: IssueMetadataFields,
            val issuePurchaseDataFields: IssuePurchaseDataFields,
        )
    }

    /**
     * The document declares IssuePreviewMetadataFields on PreviewIssue and limits it to id,
     * version, contentLength and numberOfPages.
     */
    data class Preview(
        val typename: String,
        val fragments: Fragments,
    ) {
        data class Fragments(
            val issuePreviewMetadataFields: IssuePreviewMetadataFields,
        )
    }

    companion object {
        const val OPERATION_ID: String = "d5dd245490821dc13f089f04e8dfcf0dda52961bcaad42c8df6bedafc97936c1"

        /**
         * The document text the server receives; OPERATION_ID is its SHA-256, so an edit here
         * needs a new id.
         */
        const val OPERATION_DOCUMENT: String = "query CatalogPublicationsQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: Authorization!, ${'$'}filter: PublicationFilter, ${'$'}sort: [PublicationComparator!], ${'$'}first: Int, ${'$'}after: String, ${'$'}includeIssues: Boolean!, ${'$'}issueFilter: IssueFilter, ${'$'}issueComparators: [IssueComparator!], ${'$'}issueFirst: Int, ${'$'}issueAfter: String) { catalog(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) { publicationsConnection(filter: ${'$'}filter, sort: ${'$'}sort, first: ${'$'}first, after: ${'$'}after) { __typename ...ConnectionFields publicationEdges: edges { cursor publication: node { __typename ...PublicationMetadataFields issuesConnection(filter: ${'$'}issueFilter, sort: ${'$'}issueComparators, first: ${'$'}issueFirst, after: ${'$'}issueAfter) @include(if: ${'$'}includeIssues) { __typename ...ConnectionFields issueEdges: edges { cursor issue: node { __typename ...IssueMetadataFields ...IssuePurchaseDataFields preview { __typename ...IssuePreviewMetadataFields } } } } } } } } }  fragment ConnectionFields on Connection { pageInfo { hasNextPage } totalCount }  fragment PublicationMetadataFields on Publication { id name description type index language currentIssueId printSubscriptionEnabled freeConsumable thumbnails { kind url } properties { key value } }  fragment IssueMetadataFields on Issue { id version name description index alias externalIssueId type publicationDate comingSoon contentLength numberOfPages forceContentPageShareEnabled contentShareIconDisabled deleteOnLogout publicationId purchasable productId hasContent properties { key value } thumbnails { kind url } categories tags }  fragment IssuePurchaseDataFields on Issue { purchaseData { purchased purchasedBy } }  fragment IssuePreviewMetadataFields on PreviewIssue { id version contentLength numberOfPages }"

        /**
         * Matches the operation name written inside OPERATION_DOCUMENT.
         */
        const val OPERATION_NAME: String = "CatalogPublicationsQuery"
    }
}

/*
 * Describes one GraphQL operation that reads a page of catalog categories, optionally with a
 * nested page of issues for each category. The operation supplies its query text, a constant id
 * and its name. It hands variable writing and response parsing to adapter objects. The nested data
 * classes mirror the response tree: Data, Catalog, connection, edges, nodes, and fragment holders
 * for the shared field sets.
 */
package com.raltalor.purple.android.catalog

import app.catalog.adapter.CatalogDataAdapter2
import app.catalog.adapter.CatalogQueryVariablesAdapter2
import app.catalog.graphql.ConnectionFields
import app.catalog.graphql.IssueMetadataFields
import app.catalog.graphql.IssuePreviewMetadataFields
import app.catalog.graphql.IssuePurchaseDataFields
import app.catalog.query.CatalogTreeSelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.CategoryComparator
import catalog.query.CategoryFilter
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
 * Variables default to Optional.Absent, which Apollo keeps apart from an explicit null.
 * includeIssues has no default, so every caller must decide whether issues are fetched.
 */
data class CatalogCategoriesQuery(
    val appInfo: AppInfo,
    val deviceInfo: DeviceInfo,
    val authorization: Authorization,
    val filter: Optional<CategoryFilter?> = Optional.Absent,
    val sort: Optional<List<CategoryComparator>?> = Optional.Absent,
    val first: Optional<Int?> = Optional.Absent,
    val after: Optional<String?> = Optional.Absent,
    val includeIssues: Boolean,
    val issueFilter: Optional<IssueFilter?> = Optional.Absent,
    val issueComparators: Optional<List<IssueComparator>?> = Optional.Absent,
    val issueFirst: Optional<Int?> = Optional.Absent,
    val issueAfter: Optional<String?> = Optional.Absent,
) : Query<CatalogCategoriesQuery.Data> {
  /**
   * A fixed 64-character string that does not depend on the variables. Apollo can send an
   * operation id in place of the query text.
   */
  override fun id(): String = "ac28e5942ba3e511ec4d0e6b314a9317a43ff6f6131deb286ff14e29798564a5"

  override fun document(): String = "query CatalogCategoriesQuery(${'$'}appInfo: AppInfo!, ${'$'}deviceInfo: DeviceInfo!, ${'$'}authorization: Authorization!, ${'$'}filter: CategoryFilter, ${'$'}sort: [CategoryComparator!], ${'$'}first: Int, ${'$'}after: String, ${'$'}includeIssues: Boolean!, ${'$'}issueFilter: IssueFilter, ${'$'}issueComparators: [IssueComparator!], ${'$'}issueFirst: Int, ${'$'}issueAfter: String) { catalog(appInfo: ${'$'}appInfo, deviceInfo: ${'$'}deviceInfo, authorization: ${'$'}authorization) { categoriesConnection(filter: ${'$'}filter, sort: ${'$'}sort, first: ${'$'}first, after: ${'$'}after) { __typename ...ConnectionFields categoryEdges: edges { cursor category: node { id name parentId thumbnails { kind url } properties { key value } issuesConnection(filter: ${'$'}issueFilter, sort: ${'$'}issueComparators, first: ${'$'}issueFirst, after: ${'$'}issueAfter) @include(if: ${'$'}includeIssues) { __typename ...ConnectionFields issueEdges: edges { cursor issue: node { __typename ...IssueMetadataFields ...IssuePurchaseDataFields preview { __typename ...IssuePreviewMetadataFields } } } } } } } } }  fragment ConnectionFields on Connection { pageInfo { hasNextPage } totalCount }  fragment IssueMetadataFields on Issue { id version name description index alias externalIssueId type publicationDate comingSoon contentLength numberOfPages forceContentPageShareEnabled contentShareIconDisabled deleteOnLogout publicationId purchasable productId hasContent properties { key value } thumbnails { kind url } categories tags }  fragment IssuePurchaseDataFields on Issue { purchaseData { purchased purchasedBy } }  fragment IssuePreviewMetadataFields on PreviewIssue { id version contentLength numberOfPages }"

  override fun name(): String = "CatalogCategoriesQuery"

  /**
   * Builds the field tree for Apollo's normalized cache from a prebuilt selection set, rooted at a
   * field named "data" of the query type.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = QueryType.type
  ).selections(CatalogTreeSelections.rootFields).build()

  /**
   * Response parsing into Data is done by CatalogDataAdapter2, wrapped by obj() so that it reads a
   * JSON object.
   */
  override fun adapter(): Adapter<Data> = CatalogDataAdapter2.obj()

  /**
   * Passes the whole query, this, to the variables adapter, which reads the constructor properties
   * as the operation's variables.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    CatalogQueryVariablesAdapter2.toJson(writer, customScalarAdapters, this)
  }

  companion object

  data class Data(
    val catalog: Catalog,
  ) : Query.Data

  data class Catalog(
    val categoriesConnection: CategoriesConnection,
  )

  /**
   * The ConnectionFields fragment supplies pageInfo.hasNextPage and totalCount for this page. The
   * cursor of the last edge can be passed back as after to get the next page.
   */
  data class CategoriesConnection(
    val typename: String,
    val categoryEdges: List<CategoryEdge>,
    val fragments: CategoriesConnectionFragments,
  ) {
    data class CategoriesConnectionFragments(
      val connectionFields: ConnectionFields,
    )
  }

  data class CategoryEdge(
    val cursor: String,
    val category: Category,
  )

  /**
   * parentId is null for a top-level category.
   */
  data class Category(
    val id: String,
    val name: String,
    val parentId: String?,
    val thumbnails: List<Thumbnail>,
    val properties: List<Property2>,
    /**
     * Only fetched if includeIssues is true
     */
    val issuesConnection: IssuesConnection?,
  )

  data class Thumbnail(
    val kind: String,
    val url: String,
  )

  data class Property2(
    val key: String,
    val `value`: String,
  )

  /**
   * Uses the same ConnectionFields fragment as the category page. Its paging is driven separately
   * by issueFirst and issueAfter, and those same values are applied to every category in the
   * response.
   */
  data class IssuesConnection(
    val __typename: String,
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
   * Its fields live in two fragments: IssueMetadataFields for the descriptive fields and
   * IssuePurchaseDataFields for purchased and purchasedBy.
   */
  data class Issue(
    val __typename: String,
    val preview: Preview?,
    val fragments: Fragments,
  ) {
    data class Fragments(
      val issueMetadataFields: IssueMetadataFields,
      val issuePurchaseData: IssuePurchaseDataFields,
    )
  }

  /**
   * Holds only the id, version, contentLength and numberOfPages of the preview. The preview is
   * nullable on Issue.
   */
  data class Preview(
    val __typename: String,
    val fragments: PreviewFragments,
  ) {
    data class PreviewFragments(
      val issuePreviewMetadataFields: IssuePreviewMetadataFields,
    )
  }
}

package com.raltalor.purple.android.catalog

import app.catalog.adapter.PageSearchInputAdapter
import app.catalog.adapter.SearchCatalogDataAdapter
import app.catalog.graphql.ConnectionFields
import app.catalog.graphql.IssueMetadataFields
import app.catalog.graphql.IssuePreviewMetadataFields
import app.catalog.graphql.IssuePurchaseDataFields
import app.catalog.query.IssueSearchSelections
import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.IssueFilter
import catalog.query.QueryType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.type.SearchResultSortCriteria
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Searches the pages of the catalog's issues for a phrase.
 *
 * @param phrase The words you want to search for.
 * @param findAll Defines if all search words or at least one of them has to match.
 * @param fuzzy If true, fuzzy string matching is used to find similar words.
 * @param sortPages If true, search (pagesConnection) results will be sorted in ascending chronological order.
 * @param sortBy Sorts the search results in ascending or descending order.
 * @param issueFilter Filters issue search (issueSearchConnection) results.
 * @param first Pagination parameter for the number of search (issueSearchConnection) results.
 * @param after Pagination parameter for the cursor as a reference for the start of the page when paginating forwards to later pages.
 */
public data class CatalogSearchQuery(
  public val appInfo: AppInfo,
  public val deviceInfo: DeviceInfo,
  public val authorization: Authorization,
  public val phrase: String,
  public val findAll: Optional<Boolean?> = Optional.Absent,
  public val fuzzy: Optional<Boolean?> = Optional.Absent,
  public val sortPages: Optional<Boolean?> = Optional.Absent,
  public val sortBy: Optional<SearchResultSortCriteria?> = Optional.Absent,
  public val issueFilter: Optional<IssueFilter?> = Optional.Absent,
  public val first: Optional<Int?> = Optional.Absent,
  public val after: Optional<String?> = Optional.Absent,
) : Query<CatalogSearchQuery.Data> {
  /**
   * Parsing is delegated to SearchCatalogDataAdapter, which must read exactly the fields and
   * aliases the document selects; a field added to the document but not to that adapter will fail
   * or be skipped when the response is read.
   */
  override fun adapter(): Adapter<Data> = SearchCatalogDataAdapter.obj()

  /**
   * Returns the full query text, including all fragments it spreads, because the server needs
   * every fragment definition in the same request.
   */
  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Returned together with document(); both must describe the same operation text.
   */
  override fun id(): String = OPERATION_ID

  override fun name(): String = OPERATION_NAME

  /**
   * The root field is built from IssueSearchSelections and QueryType, not from OPERATION_DOCUMENT,
   * so a change to the document needs the matching change in those selections for normalized
   * caching to stay consistent.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = QueryType.type,
  ).selections(selections = IssueSearchSelections.selections).build()

  /**
   * Called when the request body is built. Only the variables declared in OPERATION_DOCUMENT may
   * be written, and required ones such as phrase, appInfo, deviceInfo and authorization must
   * always be present.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
  ) {
    // Variables are written by PageSearchInputAdapter rather than here, so any new constructor
    // property must also be written there or it never reaches the server. Optional.Absent values
    // are meant to be left out of the variables rather than sent as null, which lets the server
    // apply its own defaults for findAll, fuzzy, sortPages, sortBy, issueFilter, first and after.
    PageSearchInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  /**
   * @param catalog The catalog that is searched.
   */
  public data class Data(
    public val catalog: Catalog,
  ) : Query.Data

  /**
   * The catalog that is searched.
   *
   * @param issueSearchConnection List of issues where the "pagesConnection" field contains the list of page hits for the given search phrase.
   */
  public data class Catalog(
    public val issueSearchConnection: IssueSearchConnection,
  )

  /**
   * List of issues where the "pagesConnection" field contains the list of page hits for the given search phrase.
   *
   * @param __typename The __typename field name (added by the codegenerator).
   * @param edges List of edges connecting the nodes.
   * @param fragments related fragments.
   */
  public data class IssueSearchConnection(
    public val __typename: String,
    public val edges: List<Edge>,
    public val connectionFields: Fragments,
  ) {
    /**
     * Different possible fragments which might be included in the platform response.
     *
     * The connectionFields fragment will be provided as Kotlin model.
     *
     * @param connectionFields Fields concerning the connection.
     */
    public data class Fragments(
      public val connectionFields: ConnectionFields,
    )
  }

  /**
   * List of edges connecting the nodes.
   *
   * @param cursor Cursor of the node.
   * @param issueSearchResult Item in the issue search result list.
   */
  public data class Edge(
    public val cursor: String,
    public val issueSearchResult: IssueSearchResult,
  )

  /**
   * Item in the issue search result list.
   *
   * @param issue The issue that was found.
   * @param pagesConnection List of pages.
   */
  public data class IssueSearchResult(
    public val issue: Issue,
    public val pages: PagesConnection,
  )

  /**
   * The issue that was found.
   *
   * @param __typename The __typename field name (added by the codegenerator).
   * @param preview The preview of the issue.
   * @param fragments related fragments.
   */
  public data class Issue(
    public val __typename: String,
    public val preview: Preview?,
    public val fragments: Fragments,
  ) {
    /**
     * Different possible fragments which might be included in the platform response.
     *
     * The issueMetadataFields fragment will be provided as Kotlin model.
     * The issuePurchaseDataFields fragment will be provided as Kotlin model.
     *
     * @param issueMetadataFields Metadata of an issue.
     * @param issuePurchaseDataFields Information about the purchase of an issue.
     */
    public data class Fragments(
      public val issueMetadataFields: IssueMetadataFields,
      public val issuePurchaseDataFields: IssuePurchaseDataFields,
    )
  }

  /**
   * The preview of the issue.
   *
   * @param __typename The __typename field name (added by the codegenerator).
   * @param fragments related fragments.
   */
  public data class Preview(
    public val typename: String,
    public val fragments: Fragments,
  ) {
    /**
     * Different possible fragments which might be included in the platform response.
     *
     * The issuePreviewMetadataFields fragment will be provided as Kotlin model.
     *
     * @param issuePreviewMetadataFields Issue metadata fields of the preview.
     */
    public data class Fragments(
      public val issuePreviewMetadataFields: IssuePreviewMetadataFields,
    )
  }

  /**
   * List of pages.
   *
   * @param pageInfo Paging information about the connection.
   * @param totalCount Returns the total count of the given connection.
   * @param edges List of edges connecting the nodes.
   */
  public data class PagesConnection(
    public val pageInfo: PageInfo,
    public val totalCount: Int,
    public val edges: List<Edge1>,
  )

  /**
   * Paging information about the connection.
   *
   * @param hasNextPage Whether there is a next page.
   */
  public data class PageInfo(
    public val hasNextPage: Boolean,
  )

  /**
   * List of edges connecting the nodes.
   *
   * @param cursor Cursor of the node.
   * @param pageHit Item in the page hits search result list.
   */
  public data class Edge1(
    public val cursor: String,
    public val pageHit: PageHit,
  )

  /**
   * Item in the page hits search result list.
   *
   * @param excerpt Matched search phrase with extra characters around.
   * @param pageIndex Index of the page.
   * @param pageLabel Display name of the page.
   * @param pageNumber Number of the page.
   * @param pageTitle Title of the page.
   * @param elementAlias Alias of the element object that is included in the page.
   */
  public data class PageHit(
    public val excerpt: String,
    public val pageIndex: Int?,
    public val pageLabel: String?,
    public val pageNumber: Int?,
    public val pageTitle: String?,
    public val elementAlias: String?,
  )

  /**
   * These constants are compile-time values shared by every instance, so all searches send the
   * same operation text, id and name and differ only in their variables.
   */
  public companion object {
    /**
     * The document names each variable the constructor holds; a variable dropped here, or renamed
     * on one side only, makes the server reject the query or ignore the value. The selection set
     * must match the shape of Data, Edge, Edge1 and PageHit, since the response is parsed against
     * those classes. The alias "issueSearchResult: node" and "pageHit: node" are why those
     * properties are not called node.
     */
    public const val OPERATION_DOCUMENT: String =
      "query CatalogSearchQuery(\$appInfo: AppInfo!, \$deviceInfo: DeviceInfo!, \$authorization: Authorization!, \$phrase: String!, \$findAll: Boolean, \$fuzzy: Boolean, \$sortPages: Boolean, \$sortBy: SearchResultSortCriteria, \$issueFilter: IssueFilter, \$first: Int, \$after: String) { catalog(appInfo: \$appInfo, deviceInfo: \$deviceInfo, authorization: \$authorization) { issueSearchConnection(phrase: \$phrase, findAll: \$findAll, fuzzy: \$fuzzy, sortPages: \$sortPages, sortBy: \$sortBy, issueFilter: \$issueFilter, first: \$first, after: \$after) { __typename ...ConnectionFields edges { cursor issueSearchResult: node { issue { __typename ...IssueMetadataFields ...IssuePurchaseDataFields preview { __typename ...IssuePreviewMetadataFields } } pagesConnection { pageInfo { hasNextPage } totalCount edges { cursor pageHit: node { excerpt pageIndex pageLabel pageNumber pageTitle elementAlias } } } } } } } }  fragment ConnectionFields on Connection { pageInfo { hasNextPage } totalCount }  fragment IssueMetadataFields on Issue { id version name description index alias externalIssueId type publicationDate comingSoon contentLength numberOfPages forceContentPageShareEnabled contentShareIconDisabled deleteOnLogout publicationId purchasable productId hasContent properties { key value } thumbnails { kind url } categories tags }  fragment IssuePurchaseDataFields on Issue { purchaseData { purchased purchasedBy } }  fragment IssuePreviewMetadataFields on PreviewIssue { id version contentLength numberOfPages }"

    /**
     * This id identifies the operation to the server, for example when only the id is sent instead
     * of the full document. It is tied to the exact text of OPERATION_DOCUMENT, so editing the
     * document without replacing this value leaves the two out of step.
     */
    public const val OPERATION_ID: String = "14bbfb6c15d741dda4f79ea7baed8a05a68ff14eafba1e8bbad828166e1ce418"

    /**
     * Must equal the name after "query" in OPERATION_DOCUMENT; the server and any tooling match
     * operations by this name.
     */
    public const val OPERATION_NAME: String = "CatalogSearchQuery"
  }
}

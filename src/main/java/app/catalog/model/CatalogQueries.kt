/*
 * Declares the contract for building the catalog's GraphQL queries and mutations from filter, sort
 * and paging arguments, and returns the operation objects without running them. The factory passes
 * an implementation to the repository as its query provider, so the repository gets every
 * operation through this interface. Nearly every argument is nullable.
 */
package app.catalog.model

import catalog.query.CategoryComparator
import catalog.query.CategoryFilter
import catalog.query.ConsumeOptions
import catalog.query.GooglePlayReceipt
import catalog.query.IssueComparator
import catalog.query.IssueFilter
import catalog.query.PublicationComparator
import catalog.query.PublicationFilter
import catalog.query.PublicationProductFilter
import catalog.query.SubscriptionFilter
import com.raltalor.purple.android.catalog.AppCatalogMetadataQuery
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.raltalor.purple.android.catalog.CatalogIssuesQuery
import com.raltalor.purple.android.catalog.CatalogProductsQuery
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.SearchResultSortCriteria

interface CatalogQueries {

  /**
   * Exposed as a property rather than a function, so it takes no arguments.
   */
  val userQuery: AppCatalogMetadataQuery

  fun getProductQuery(productId: String): CatalogProductsQuery

  fun getAssignmentsQuery(assignmentMode: AssignmentMode): AssignLocalPurchasesMutation

  /**
   * Returns a CatalogQueryInput rather than an operation type. It takes two independent
   * first/after pairs: the unprefixed pair goes with the publication filter and sort, and the
   * issue-prefixed pair goes with the issue filter and comparators.
   */
  fun getPublicationsQuery(
    publicationFilter: PublicationFilter?,
    sort: List<PublicationComparator>?,
    first: Int?,
    after: String?,
    includeIssues: Boolean,
    issueFilter: IssueFilter?,
    issueComparators: List<IssueComparator>?,
    issueFirst: Int?,
    issueAfter: String?,
  ): CatalogQueryInput

  fun getCategoriesQuery(
    categoryFilter: CategoryFilter?,
    categoryComparators: List<CategoryComparator>?,
    first: Int?,
    after: String?,
    includeIssues: Boolean,
    issueFilter: IssueFilter?,
    issueComparators: List<IssueComparator>?,
    issueFirst: Int?,
    issueAfter: String?,
  ): CatalogCategoriesQuery

  /**
   * The issue filter is required here, unlike in getIssueDetailsQuery, and only an after cursor is
   * taken, with no first count.
   */
  fun getIssueQuery(
    issueFilter: IssueFilter,
    after: String?
  ): IssueSyncQuery

  /**
   * The null defaults let callers omit both paging arguments.
   */
  fun getLocalIssueDetailsQuery(
    issueFilter: IssueFilter,
    first: Int? = null,
    after: String? = null,
  ): LocalIssueDetailsQuery

  fun getIssueDetailsQuery(
    issueFilter: IssueFilter?,
    issueComparators: List<IssueComparator>?,
    first: Int?,
    after: String?,
  ): CatalogIssuesQuery

  fun getSubscriptionsQuery(
    subscriptionFilter: SubscriptionFilter?,
    first: Int?,
    after: String?,
  ): CatalogSubscriptionsQuery

  /**
   * Only the phrase is required; every other option is nullable.
   */
  fun searchIssues(
    phrase: String,
    findAll: Boolean?,
    fuzzy: Boolean?,
    sortPages: Boolean?,
    sortBy: SearchResultSortCriteria?,
    issueFilter: IssueFilter?,
    first: Int?,
    after: String?
  ): CatalogSearchQuery

  /**
   * Builds a mutation, not a query, from the given receipt list and optional consume options.
   */
  fun consumeReceipts(
    receipts: List<GooglePlayReceipt>,
    consumeOptions: ConsumeOptions?,
  ): GooglePlayReceiptMutation

  fun getUnlockableIssuesQuery(
    publicationProductFilter: PublicationProductFilter?,
    maxUnlockableIssues: Int?,
    unlockableIssuesFilter: IssueFilter?,
    first: Int?,
    after: String?
  ): CatalogPublicationProductsQuery

  /**
   * Despite the get prefix, this returns a mutation built from the list of codes.
   */
  fun getSubscriptionsByCode(subscriptionCodes: List<String>): CheckSubscriptionCodesMutation
}

/*
 * Holds one page of issues in which each Issue keeps its fields split by fragment, so metadata and
 * purchase data stay separate objects reached through fragments, and an optional preview carries
 * its own fragment.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment

/**
 * Fields of the fragment are grouped under fragments while __typename stays at top level; each
 * Edge pairs a cursor with its Issue.
 */
data class IssuesConnection(
  val typename: String,
  val edges: List<Edge>,
  val fragments: ConnectionFragments
) : Fragment.Data {
  data class ConnectionFragments(
    val connectionFields: ConnectionFields
  )

  data class Edge(
    val cursor: String,
    val issue: Issue
  )

  /**
   * preview may be null, but both fragment entries in Issue.Fragments are required.
   */
  data class Issue(
    val typename: String,
    val preview: Preview?,
    val fragments: IssueFragments
  ) {
    /**
     * Both are non-null, so an Issue cannot be built without its metadata and its purchase data.
     */
    data class IssueFragments(
      val issueMetadataFields: IssueMetadataFields,
      val issuePurchaseDataFields: IssuePurchaseDataFields
    )
  }

  data class Preview(
    val typename: String,
    val fragments: PreviewFragments
  ) {
    data class PreviewFragments(
      val issuePreviewMetadataFields: IssuePreviewMetadataFields
    )
  }
}

package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment

/**
 * Fields of the fragment are grouped under fragments while __typename stays at top level; each
 * Edge pairs a cursor with its Issue.
 */
data class IssuesConnectionFields(
  val __typename: String,
  val edges: List<Edge>,
  val fragments: Fragments
) : Fragment.Data {
  data class Fragments(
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
    val __typename: String,
    val preview: Preview?,
    val fragments: Fragments
  ) {
    data class Fragments(
      val issueMetadataFields: IssueMetadataFields,
      val issuePurchaseDataFields: IssuePurchaseDataFields
    )
  }

  data class Preview(
    val __typename: String,
    val fragments: Fragments
  ) {
    data class Fragments(
      val issuePreviewMetadataFields: IssuePreviewMetadataFields
    )
  }
}

/*
 * Holds a fragment's contentBundles and assets lists; both nested classes keep id, url and
 * contentLength as strings.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment

data class IssueContentFields(
  val contentBundles: List<ContentBundle>,
  val assets: List<Asset>,
) : Fragment.Data {
  data class ContentBundle(
    val id: String,
    val url: String,
    val contentLength: String,
  )

  data class Asset(
    val id: String,
    val url: String,
    val contentLength: String,
  )
}

/*
 * Schema descriptor for this GraphQL object type, which lists no interfaces.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class HistoricReceiptInfo {
  companion object {
    val objectType = ObjectType(
      name = "HistoricReceiptInfo"
    )
  }
}

/*
 * Gives one shared Apollo ObjectType descriptor for this type, with no interfaces listed.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CurrentReceiptInfoType {
  companion object {
    val type: ObjectType = ObjectType("CurrentReceiptInfo")
  }
}

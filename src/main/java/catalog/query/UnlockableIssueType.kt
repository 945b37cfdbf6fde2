/*
 * Gives one shared Apollo ObjectType descriptor for UnlockableIssue, with no interfaces listed.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class UnlockableIssueType {
  companion object {
    val type: ObjectType = ObjectType("UnlockableIssue")
  }
}

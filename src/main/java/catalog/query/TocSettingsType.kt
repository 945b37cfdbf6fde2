/*
 * Gives one shared Apollo ObjectType descriptor for TocSettings, with no interfaces listed.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class TocSettingsType {
  companion object {
    val type: ObjectType = ObjectType("TocSettings")
  }
}

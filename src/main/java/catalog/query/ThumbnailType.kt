/*
 * Gives one shared Apollo ObjectType descriptor for Thumbnail, with no interfaces listed.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class ThumbnailType {
  companion object {
    val type: ObjectType = ObjectType("Thumbnail")
  }
}

/*
 * Exposes one shared Apollo ObjectType descriptor for the GooglePlayReceiptsResult schema object.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class GooglePlayReceiptsResultType {
    companion object {
        val type = ObjectType("GooglePlayReceiptsResult")
    }
}

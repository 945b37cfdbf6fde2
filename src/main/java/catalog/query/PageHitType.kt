/*
 * Exposes one shared Apollo ObjectType descriptor for the PageHit schema object.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PageHitType {
    companion object {
        val type = ObjectType("PageHit")
    }
}

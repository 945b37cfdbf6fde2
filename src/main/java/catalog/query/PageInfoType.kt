/*
 * Exposes one shared Apollo ObjectType descriptor for the PageInfo schema object.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PageInfoType {
    companion object {
        val type = ObjectType("PageInfo")
    }
}

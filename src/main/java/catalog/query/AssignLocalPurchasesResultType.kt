/*
 * Exposes one shared Apollo ObjectType descriptor for the AssignLocalPurchasesResult schema
 * object.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class AssignLocalPurchasesResultType {
    companion object {
        val type = ObjectType("AssignLocalPurchasesResult")
    }
}

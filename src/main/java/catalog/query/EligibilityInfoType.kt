/*
 * Exposes one shared Apollo ObjectType descriptor for the EligibilityInfo schema object.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class EligibilityInfoType {
    companion object {
        val type = ObjectType("EligibilityInfo")
    }
}

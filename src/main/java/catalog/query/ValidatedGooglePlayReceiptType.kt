package catalog.query

import com.apollographql.apollo3.api.ObjectType

/**
 * Exposes one shared Apollo ObjectType descriptor for the ValidatedGooglePlayReceipt schema
 * object.
 */
class ValidatedGooglePlayReceiptType {
    companion object {
        val type = ObjectType("ValidatedGooglePlayReceipt")
    }
}

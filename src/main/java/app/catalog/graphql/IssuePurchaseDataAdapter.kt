/*
 * Converts an issue's purchase fragment by reading its single field, purchaseData, and handing
 * that nested object to PurchaseInfoAdapter wrapped in obj(), which opens and closes its braces.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Reads and writes the IssuePurchaseDataFields fragment: its single purchaseData object.
 */
object IssuePurchaseDataAdapter : Adapter<IssuePurchaseDataFields> {
    private val RESPONSE_NAMES = listOf("purchaseData")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssuePurchaseDataFields {
        var purchaseData: IssuePurchaseDataFields.PurchaseInfo? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> purchaseData = PurchaseInfoAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // purchaseData is required; a response without it throws a NullPointerException here.
        return IssuePurchaseDataFields(purchaseData = purchaseData!!)
    }

    /**
     * Writes the name and then the nested object, the same shape fromJson reads.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssuePurchaseDataFields) {
        writer.name("purchaseData")
        PurchaseInfoAdapter.obj().toJson(writer, customScalarAdapters, value.purchaseData)
    }
}

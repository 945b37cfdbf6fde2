/*
 * Writes a GooglePlayReceipt input object as four required JSON pairs and refuses to decode one.
 * No field is Optional, so productId, purchaseType, packageName and purchaseToken are always
 * written, in that order, inside an object the caller opens.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.GooglePlayReceipt

object PurchaseInfoAdapter : Adapter<GooglePlayReceipt> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GooglePlayReceipt {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GooglePlayReceipt) {
        writer.name("productId")
        StringAdapter.toJson(writer, customScalarAdapters, value.productId)
        writer.name("purchaseType")
        // purchaseType is the only field not written by StringAdapter; its JSON form comes from
        // PurchaseTypeAdapter.
        PurchaseTypeAdapter.toJson(writer, customScalarAdapters, value.purchaseType)
        writer.name("packageName")
        StringAdapter.toJson(writer, customScalarAdapters, value.packageName)
        writer.name("purchaseToken")
        StringAdapter.toJson(writer, customScalarAdapters, value.purchaseToken)
    }
}

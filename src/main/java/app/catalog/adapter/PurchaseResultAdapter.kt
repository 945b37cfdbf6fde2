/*
 * Parses and writes a receipt result: a purchaseTokenHash string and a success flag. Both fields
 * are required when reading, and writing emits them in that order into the object the caller has
 * opened.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation

/**
 * Adapter for [GooglePlayReceiptMutation.Receipt]
 */
object PurchaseResultAdapter : Adapter<GooglePlayReceiptMutation.Receipt> {
    /**
     * selectName gives 0 for purchaseTokenHash and 1 for success, matching the branches below.
     */
    private val RESPONSE_NAMES = listOf("purchaseTokenHash", "success")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GooglePlayReceiptMutation.Receipt {
        var purchaseTokenHash: String? = null
        var success: Boolean? = null
        // Runs until no listed key remains, so the two fields may arrive in either order.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> purchaseTokenHash = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> success = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Each !! throws if its field was missing or null, so a receipt without success is
        // rejected rather than given a default.
        return GooglePlayReceiptMutation.Receipt(
            purchaseTokenHash = purchaseTokenHash!!,
            success = success!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GooglePlayReceiptMutation.Receipt) {
        writer.name("purchaseTokenHash")
        StringAdapter.toJson(writer, customScalarAdapters, value.purchaseTokenHash)
        writer.name("success")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.success)
    }
}

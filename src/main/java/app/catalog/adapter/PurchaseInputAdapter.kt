/*
 * Serializes the variables of GooglePlayReceiptMutation into the JSON object opened by the caller,
 * and refuses reading with an exception. appInfo, deviceInfo, authorization and receipts are
 * always written, each through its input adapter wrapped by obj(). consumeOptions is written only
 * when it is set.
 */
package app.catalog.adapter

import app.catalog.adapter2.AccessTokenInputAdapter
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import app.catalog.adapter2.PurchaseInfoAdapter
import app.catalog.adapter2.TransactionIssuesInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.optional
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation

/**
 * Writes the variables of [GooglePlayReceiptMutation]; reading them is not supported.
 */
object PurchaseInputAdapter : Adapter<GooglePlayReceiptMutation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GooglePlayReceiptMutation {
        // These variables are only written, so any attempt to parse them throws
        // IllegalStateException.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GooglePlayReceiptMutation) {
        writer.name("appInfo")
        AppInfoInputAdapter.obj().toJson(writer, customScalarAdapters, value.appInfo)
        writer.name("deviceInfo")
        DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value.deviceInfo)
        writer.name("authorization")
        AccessTokenInputAdapter.obj().toJson(writer, customScalarAdapters, value.authorization)
        writer.name("receipts")
        // receipts is written as a JSON array with one object per entry.
        PurchaseInfoAdapter.obj().list().toJson(writer, customScalarAdapters, value.receipts)

        // When the value is Absent, the key is left out entirely, which differs from a Present
        // value that is null.
        if (value.consumeOptions is Optional.Present) {
            writer.name("consumeOptions")
            // optional() unwraps the Present value and nullable() allows it to be null, so
            // Optional.Present(null) writes "consumeOptions": null.
            TransactionIssuesInputAdapter.obj().nullable().optional().toJson(writer, customScalarAdapters,
                    (value.consumeOptions))
        }
    }
}

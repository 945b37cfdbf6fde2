/*
 * Serialises the client information input of the subscription codes check. toJson writes the app
 * info, device info and subscription code list as three named fields, using object adapters for
 * the first two and a string list adapter for the codes.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.catalog.adapter2.AppInfoInputAdapter
import app.catalog.adapter2.DeviceInfoAdapter
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.apollographql.apollo3.api.json.JsonWriter

internal object ClientInfoInputAdapter: Adapter<CheckSubscriptionCodesMutation> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckSubscriptionCodesMutation {
        // This adapter only writes; any attempt to read the input from JSON throws
        // IllegalStateException.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckSubscriptionCodesMutation) {
        with(writer){
            name("appInfo")
            AppInfoInputAdapter.obj().toJson(this, customScalarAdapters, value.appInfo)
            name("deviceInfo")
            DeviceInfoAdapter.obj().toJson(this, customScalarAdapters, value.deviceInfo)
            name("subscriptionCodes")
            // Each code is written as a JSON string inside one array, in list order.
            StringAdapter.list().toJson(this, customScalarAdapters, value.subscriptionCodes)
        }
    }

}

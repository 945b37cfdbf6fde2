/*
 * Serializes an Authorization input object into GraphQL variables JSON. Each field is written only
 * when its Optional is Present. The type is write-only: fromJson throws, so this adapter cannot
 * parse a response.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import catalog.query.Authorization

object AccessTokenInputAdapter : Adapter<Authorization> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Authorization,
    ) {
        // Absent leaves the key out entirely, while Present(null) still writes "accessToken":
        // null, so an unset field and an explicit null produce different JSON.
        if (value.accessToken is Optional.Present) {
            writer.name("accessToken")
            NullableStringAdapter.present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.accessToken,
            )
        }
        if (value.subscriptionCodes is Optional.Present) {
            writer.name("subscriptionCodes")
            // The wrappers apply from the outside in: present() unwraps the Optional, nullable()
            // writes null for a null list, and list() writes a JSON array of strings.
            StringAdapter.list().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.subscriptionCodes,
            )
        }
        if (value.accountAccessToken is Optional.Present) {
            writer.name("accountAccessToken")
            NullableStringAdapter.present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.accountAccessToken,
            )
        }
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): Authorization {
        // This is reached only if the type is wired into a response adapter, since no read path
        // exists.
        throw IllegalStateException("Input type used in output position")
    }
}

/*
 * Converts the data payload of the local-purchase assignment mutation to and from JSON. Both
 * directions hand the single nested result object to AssignPurchasesResultAdapter, and reading
 * fails if that one field is missing.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.apollographql.apollo3.api.json.JsonWriter

object AssignLocalPurchasesDataAdapter : Adapter<AssignLocalPurchasesMutation.Data> {
    private val KEYS = listOf("assignLocalPurchases")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AssignLocalPurchasesMutation.Data {
        var assignLocalPurchases: AssignLocalPurchasesMutation.AssignLocalPurchases? = null

        whileLabel@ while (true) {
            // selectName returns the index of the next matching name in KEYS, and any other result
            // ends the scan.
            when (reader.selectName(KEYS)) {
                // obj() makes the result adapter open and close the nested JSON object around its
                // own field reads and writes.
                0 -> assignLocalPurchases =
                    AssignPurchasesResultAdapter.obj().fromJson(reader, customScalarAdapters)

                else -> break@whileLabel
            }
        }

        // The !! throws a NullPointerException when the response had no assignLocalPurchases
        // field, so a missing result is never passed on as null.
        return AssignLocalPurchasesMutation.Data(
            assignLocalPurchases = assignLocalPurchases!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AssignLocalPurchasesMutation.Data
    ) {
        writer.name("assignLocalPurchases")
        AssignPurchasesResultAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.assignLocalPurchases
        )
    }
}

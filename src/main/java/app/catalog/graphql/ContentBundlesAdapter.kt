/*
 * Converts the contentBundles and assets lists of an issue's content between Apollo JSON and
 * IssueContentFields. Reading accepts the two keys in any order and needs both. Writing emits them
 * in a fixed order and never opens or closes the object itself, leaving that to an obj() wrapper.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

object ContentBundlesAdapter : Adapter<IssueContentFields> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueContentFields {
        var contentBundles: List<IssueContentFields.ContentBundle>? = null
        var assets: List<IssueContentFields.Asset>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> contentBundles = ContentBundleAdapter.obj().list().fromJson(reader, customScalarAdapters)
                1 -> assets = AssetAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A key absent from the response leaves its variable null, so !! throws
        // NullPointerException here rather than building a partial object.
        return IssueContentFields(contentBundles!!, assets!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueContentFields) {
        writer.name("contentBundles")
        ContentBundleAdapter.obj().list().toJson(writer, customScalarAdapters, value.contentBundles)
        writer.name("assets")
        AssetAdapter.obj().list().toJson(writer, customScalarAdapters, value.assets)
    }

    private val RESPONSE_NAMES = listOf("contentBundles", "assets")
}

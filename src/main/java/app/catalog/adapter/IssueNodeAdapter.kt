/*
 * Converts an issue preview of the catalog query between JSON and its model. Only __typename is
 * read by name; the reader is then rewound, and ItemFragmentAdapter reads the whole object again
 * to fill the preview's fragments. Writing emits __typename and then the fragment adapter's output
 * on the same writer.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import app.catalog.graphql.ItemFragmentAdapter
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.apollographql.apollo3.api.json.JsonWriter

internal object IssueNodeAdapter: Adapter<CatalogQueryInput.Preview> {
    /**
     * Only __typename is selected here; every other preview field reaches the model through the
     * fragment adapter.
     */
    val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.Preview {
      var typename: String? = null

      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // the fragment fields are read again from the start of the object
      reader.rewind()
      // Rewinding needs a rewindable reader; both this call and the fragment adapter's own rewind
      // return to the object's first field.
      val __fragments = FragmentDataAdapter.fromJson(reader, customScalarAdapters)

        return CatalogQueryInput.Preview(
            typename = typename!!,
            fragments = __fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.Preview) {
        with(writer){
            name("__typename")
            StringAdapter.toJson(this, customScalarAdapters, value.typename)
        }
        FragmentDataAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * Bridges ItemFragmentAdapter into the Preview.Fragments holder. Its fromJson rewinds on its
     * own, so it reads from the object's start wherever the caller left the reader.
     */
    private object FragmentDataAdapter : Adapter<CatalogQueryInput.Preview.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.Preview.Fragments {
          reader.rewind()
          val issuePreviewMetadataFields = ItemFragmentAdapter.fromJson(reader, customScalarAdapters)

            return CatalogQueryInput.Preview.Fragments(
                issuePreviewMetadataFields = issuePreviewMetadataFields
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.Preview.Fragments) {
            ItemFragmentAdapter.toJson(writer, customScalarAdapters, value.issuePreviewMetadataFields)
        }
    }

}

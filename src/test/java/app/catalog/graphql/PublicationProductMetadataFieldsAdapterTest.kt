/*
 * Reads a publication product fragment from JSON through its generated adapter, writes it back,
 * and checks the round trip, unknown enum values and a missing required key.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.BufferedSinkJsonWriter
import com.apollographql.apollo3.api.json.jsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.type.PublicationProductType
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PublicationProductMetadataFieldsAdapterTest {

    /**
     * trimMargin strips the "|" margins, and the line breaks left behind are plain JSON
     * whitespace. includesLatestIssue is null to cover a nullable field.
     */
    private val json = """{"id":"p1","name":"All back issues","description":"d","type":"BACK_ISSUE_COMPLETION",
        |"hidden":false,"productId":"com.example.back","purchased":true,"orderIndex":3,"includesLatestIssue":null,
        |"thumbnails":[{"kind":"cover","url":"https://example.com/c.jpg"}],"properties":[{"key":"k","value":"v"}]}""".trimMargin()

    /**
     * obj() turns the fragment adapter into one that reads a whole JSON object; no custom scalars
     * are supplied.
     */
    private fun read(text: String) = PublicationProductMetadataFieldsAdapter.obj().fromJson(
        Buffer().writeUtf8(text).jsonReader(), CustomScalarAdapters.Empty
    )

    @Test
    fun readsAResponseAndWritesItBack() {
        val fields = read(json)
        assertEquals(PublicationProductType.BACK_ISSUE_COMPLETION, fields.type)
        assertEquals(3, fields.orderIndex)
        assertNull(fields.includesLatestIssue)
        assertEquals("https://example.com/c.jpg", fields.thumbnails.single().url)
        assertEquals("v", fields.properties.single().value)

        val buffer = Buffer()
        BufferedSinkJsonWriter(buffer).use { writer ->
            PublicationProductMetadataFieldsAdapter.obj().toJson(writer, CustomScalarAdapters.Empty, fields)
        }
        // Reading the written JSON must give an equal object, so nothing is lost or changed on the
        // way out.
        assertEquals(fields, read(buffer.readUtf8()))
    }

    @Test
    fun unknownProductTypeIsKeptAsUnknown() {
        // A type name the schema lacks maps to UNKNOWN__ instead of failing.
        assertEquals(PublicationProductType.UNKNOWN__, read(json.replace("BACK_ISSUE_COMPLETION", "NEW_KIND")).type)
    }

    @Test(expected = NullPointerException::class) // the adapter's !! on an absent key
    fun missingRequiredFieldFails() {
        // The trailing comma is removed as well, so the absent key, not broken JSON, causes the
        // failure.
        read(json.replace("\"orderIndex\":3,", ""))
    }
}

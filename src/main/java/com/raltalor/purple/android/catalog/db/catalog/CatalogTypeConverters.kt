/*
 * Room type converters that store catalog values as text columns and read them back. String maps
 * and purchase option sets become JSON arrays built and parsed with Android's streaming JsonReader
 * and JsonWriter. Enums are stored by name. Most enum readers fall back to a default for unknown
 * names, while content types must match exactly. I/O errors during JSON work are logged, not
 * thrown, so a bad column yields a partial or empty value.
 */
package com.raltalor.purple.android.catalog.db.catalog

import android.util.JsonReader
import android.util.JsonWriter
import androidx.room.TypeConverter
import com.raltalor.purple.android.kiosk.purple.model.IssueType
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import app.logging.CompanionBase

class CatalogTypeConverters {

    /**
     * Expects an array of one-pair objects, e.g. [{"a":"1"},{"b":"2"}] gives {a=1, b=2} in that
     * order. A repeated key keeps its last value. After a logged IOException, the entries read so
     * far are returned.
     */
    @TypeConverter
    fun jsonToMap(strings: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        JsonReader(StringReader(strings)).use { reader ->
            try {
                reader.beginArray()
                while (reader.hasNext()) {
                    reader.beginObject()
                    val key = reader.nextName()
                    val jsonValue = reader.nextString()
                    result[key] = jsonValue
                    reader.endObject()
                }
                reader.endArray()
            } catch (e: IOException) {
                logger().error(e) { "Exception parsing JSON" }
            }
        }
        return result
    }

    /**
     * Writes each entry as its own object, so {a=1, b=2} becomes [{"a":"1"},{"b":"2"}], which is
     * the shape jsonToMap reads back.
     */
    @TypeConverter
    fun mapToJson(strings: Map<String, String>): String {
        val stringWriter = StringWriter()
        JsonWriter(stringWriter).use { writer ->
            try {
                writer.beginArray()
                for ((key, property) in strings) {
                    writer.beginObject().name(key).value(property).endObject()
                }
                writer.endArray()
                writer.close()
            } catch (e: IOException) {
                logger().error(e) { "Exception creating JSON" }
            }
        }
        return stringWriter.toString()
    }

    /**
     * Reads an array of enum names such as ["X","Y"]. Names that match no CatalogPurchaseOption
     * are skipped silently, and repeats collapse because the result is a set.
     */
    @TypeConverter
    fun jsonToPurchaseOptions(strings: String): Set<CatalogPurchaseOption> {
        val result = mutableSetOf<CatalogPurchaseOption>()
        JsonReader(StringReader(strings)).use { reader ->
            try {
                reader.beginArray()
                while (reader.hasNext()) {
                    val property = reader.nextString()
                    CatalogPurchaseOption.values().firstOrNull { it.name == property }?.let { result.add(it) }
                }
                reader.endArray()
            } catch (e: IOException) {
                logger().error(e) { "Exception parsing JSON" }
            }
        }
        return result
    }

    /**
     * Emits a flat array of option names in the set's iteration order, the format
     * jsonToPurchaseOptions parses.
     */
    @TypeConverter
    fun purchaseOptionsToJson(options: Set<CatalogPurchaseOption>): String {
        val stringWriter = StringWriter()
        JsonWriter(stringWriter).use { writer ->
            try {
                writer.beginArray()
                for (property in options) {
                    writer.value(property.name)
                }
                writer.endArray()
                writer.close()
            } catch (e: IOException) {
                logger().error(e) { "Exception creating JSON" }
            }
        }
        return stringWriter.toString()
    }

    /**
     * An unknown or renamed stored name reads back as ISSUE instead of failing the query. TOC
     * style and publication type below fall back to LARGE and KIOSK the same way.
     */
    @TypeConverter
    fun stringToIssueType(value: String) = IssueType.values().firstOrNull { it.name == value } ?: IssueType.ISSUE

    @TypeConverter
    fun issueTypeToString(type: IssueType) = type.name

    @TypeConverter
    fun stringToTocStyle(value: String) =
        CatalogPublicationTocStyle.values().firstOrNull { it.name == value } ?: CatalogPublicationTocStyle.LARGE

    @TypeConverter
    fun tocStyleToString(type: CatalogPublicationTocStyle) = type.name

    @TypeConverter
    fun stringToPublicationType(value: String) =
        PublicationType.values().firstOrNull { it.name == value } ?: PublicationType.KIOSK

    @TypeConverter
    fun publicationTypeToString(type: PublicationType) = type.name

    /**
     * valueOf throws IllegalArgumentException for any name that is not an exact
     * CatalogIssueContentType constant, so there is no default here.
     */
    @TypeConverter
    fun stringToIssueContentType(value: String) = CatalogIssueContentType.valueOf(value)

    @TypeConverter
    fun issueContentTypeToString(type: CatalogIssueContentType) = type.name

    companion object : CompanionBase()
}

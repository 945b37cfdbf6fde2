/*
 * Rebuilds the bookmarks table with a state BLOB column and fills it from the text rows of the
 * states table. migrate renames the old table, creates the new one and copies the shared columns.
 * Then, for each bookmark, it reads its states rows into Bundles keyed by state_name.
 * convertBookmarkStates reshapes them into one map, and packBookmarkStates turns that map into
 * MessagePack bytes. Foreign keys stay off for the whole migration and are switched back on in a
 * finally block.
 */
package com.raltalor.purple.android.bookmarks.migrations

import android.content.ContentValues
import android.database.SQLException
import android.os.Bundle
import androidx.sqlite.db.SupportSQLiteDatabase
import app.logging.LogFactory
import org.msgpack.core.MessagePack
import androidx.room.migration.Migration
import util.DeviceUtils
import java.io.ByteArrayOutputStream

/**
 * Migrate state string in sqlite "states" table to "state" byte array in
 * sqlite "bookmarks" table.
 */
object Migration_21_ByteState : Migration(20, 21) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // Switched off before the rename and rebuild, and switched back on in the finally
            // block even when a step throws.
            db.execSQL("PRAGMA foreign_keys=OFF;")
            db.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_old2;")
            db.execSQL(
                "create table bookmarks\n" +
                        "(\n" +
                        "\tcontent_id VARCHAR,\n" +
                        "\tcontent_name VARCHAR,\n" +
                        "\tid INTEGER\n" +
                        "\t\tprimary key,\n" +
                        "\tnote VARCHAR,\n" +
                        "\tpage INTEGER,\n" +
                        "\tpage_label VARCHAR,\n" +
                        "\tpresenter VARCHAR,\n" +
                        "\tsection VARCHAR,\n" +
                        "\tstate BLOB,\n" +
                        "\tthumbnail_path VARCHAR,\n" +
                        "\ttitle VARCHAR\n" +
                        ")"
            )
            // presenter and state are left out of the copy, so they start as NULL; state is filled
            // in by the loop below.
            db.execSQL(
                "\n                INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`)\n                SELECT `id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`\n                FROM bookmarks_old2;\n                "
            )

            // Walks the new table and updates it row by row while the cursor is open; use closes
            // the cursor when the loop ends or throws.
            db.query("SELECT * FROM bookmarks", emptyArray<String>()).use { bookmarkCursor ->
                while (bookmarkCursor.moveToNext()) {
                    val columnIdIndex = bookmarkCursor.getColumnIndexOrThrow("id")
                    // The id is read as text and used as the bind argument for both the states
                    // query and the update.
                    val id: String = bookmarkCursor.getString(columnIdIndex)
                    // Any failure for one bookmark is logged and that bookmark keeps a NULL state,
                    // so the remaining rows still migrate.
                    try {
                        val wholeBookmarkStates =
                            db.query("SELECT * FROM states WHERE `bookmark_id` = ?", arrayOf(id))
                                .use { statesCursor ->
                                    val bookmarkStates: MutableMap<String, Bundle> = HashMap()
                                    // If two rows share a state_name, the later row replaces the
                                    // earlier Bundle in the map.
                                    while (statesCursor.moveToNext()) {
                                        val stateName: String = statesCursor.getString(
                                            statesCursor.getColumnIndexOrThrow(
                                                "state_name"
                                            )
                                        )
                                        val stateValue: String = statesCursor.getString(
                                            statesCursor.getColumnIndexOrThrow(
                                                "state_value"
                                            )
                                        )
                                        val bundle: Bundle = DeviceUtils.deserializeBundle(stateValue)
                                        bookmarkStates[stateName] = bundle
                                    }
                                    return@use bookmarkStates
                                }
                        // The result is never null: a bookmark with no states rows packs to an
                        // empty byte array.
                        val state: ByteArray? = packBookmarkStates(convertBookmarkStates(wholeBookmarkStates))
                        val update = ContentValues()
                        update.put("state", state)
                        val updated = db.update("bookmarks", 5, update, "`id` = ?", arrayOf(id))
                        // Nothing is logged when the count is not exactly one.
                        if (updated == 1) {
                            logger.debug { "Migrated bookmark with id $id" }
                        }
                    } catch (e: Exception) {
                        logger.error(e) { "Could not migrate state for bookmark with id $id" }
                    }
                }
            }
        } catch (e: SQLException) {
            // Only failures outside the per-bookmark catch reach here, such as the ALTER, CREATE,
            // INSERT or the outer query.
            throw RuntimeException(e)
        } catch (e: java.sql.SQLException) {
            throw RuntimeException(e)
        } finally {
            db.execSQL("PRAGMA foreign_keys=ON;")
        }
    }

    /**
     * Migrates old text based bookmark states to the new state map.
     *
     * The current page of "pkState:Magazine" is stored as STATE_CURRENT_PAGE. The stage view
     * and zoomer values of every other page are stored under STATE_ENGINE, keyed by the page id
     * without its "_zoomer" suffix, as currentScene, customScale, scrollX and scrollY.
     *
     * @param bookmarkStates map of bundle states read from older database sqlite row where page id is a key (Magazine/Section id/Section id + '_zoomer') and bundle state map
     * @return A map with migrated bookmark states
     */
    private fun convertBookmarkStates(bookmarkStates: Map<String, Bundle>): Map<String, Any?> {
        // Holds the top-level entries: STATE_CURRENT_PAGE as an Int and, when present,
        // STATE_ENGINE as a map of per-section maps.
        val newStates: MutableMap<String, Any?> = HashMap()
        val engineStates: MutableMap<String, MutableMap<String, Any>> = HashMap()
        bookmarkStates.forEach { (pageId: String, sourceBundle: Bundle) ->
            if ("pkState:Magazine" == pageId) {
                // add only current page from old pk state
                sourceBundle.keySet().forEach { key: String? ->
                    if ("pkState:Magazine:currentPage" == key) {
                        // Bundle.getInt gives 0 when the value is missing or is not an int.
                        val currentPage = sourceBundle.getInt(key)
                        newStates["STATE_CURRENT_PAGE"] = currentPage
                    }
                }
            } else {
                // Example: rows "s1" holding currentScene and "s1_zoomer" holding customScale and
                // relativeX both map to section "s1", giving {currentScene, customScale, scrollX}.
                var section = pageId
                if (section.endsWith("_zoomer")) {
                    section = section.substring(0, section.length - "_zoomer".length)
                }
                val sourceEngineState = sourceBundle
                // Returns the section's existing map, so a page row and its _zoomer row merge into
                // one entry instead of overwriting each other.
                val stateMap = getOrCreateStateMap(engineStates, section)
                // Values keep their Bundle runtime type. Keys outside the four listed are dropped.
                sourceEngineState.keySet().forEach { key ->
                    val value = sourceEngineState[key]
                    if (value != null) {
                        when (key) {
                            "stState:StageView:currentScene" -> stateMap["currentScene"] = value
                            "stState:Zoomer:customScale" -> stateMap["customScale"] = value
                            "stState:Zoomer:relativeX" -> stateMap["scrollX"] = value
                            "stState:Zoomer:relativeY" -> stateMap["scrollY"] = value
                        }
                    }
                }
                // Puts the map back, which also stores a new empty map for a section whose Bundle
                // had none of the four keys.
                engineStates[section] = stateMap
            }
        }
        // STATE_ENGINE is written only when at least one row other than pkState:Magazine was seen.
        if (!engineStates.isEmpty()) {
            newStates["STATE_ENGINE"] = engineStates
        }
        return newStates
    }

    /**
     * Packs state values with `msgpack-java` to byte array.
     *
     * @param bookmarkState map of bookmark states
     * @return Encoded state values as byte array
     */
    private fun packBookmarkStates(bookmarkState: Map<String, Any?>): ByteArray {
        // Entries are written as consecutive key/value pairs with no map header, in HashMap order.
        // Values that are not String, Int or Map, null included, are skipped with their key.
        ByteArrayOutputStream().apply {
            MessagePack.newDefaultPacker(this).use { packer ->
                bookmarkState.forEach { (key: String, value: Any?) ->
                    when (value) {
                        is String -> {
                            packer.packString(key)
                            packer.packString(value.toString())
                        }
                        is Int -> {
                            packer.packString(key)
                            packer.packInt(value)
                        }
                        is Map<*, *> -> {
                            packer.packString(key)
                            // nested maps are written as msgpack extension type 66
                            packStateMap(value as Map<String, Any?>).also {
                                // The nested bytes become the payload of an extension value whose
                                // header carries their exact length.
                                packer.packExtensionTypeHeader(66.toByte(), it.size)
                                packer.writePayload(it)
                            }
                        }
                    }
                }
            }
            // This runs after use has closed the packer, so its buffered bytes are flushed into
            // the stream before they are copied out.
            return toByteArray()
        }
    }

    /**
     * Returns the stored map for pageId, or a new HashMap that is not inserted; the caller stores
     * it.
     */
    private fun getOrCreateStateMap(
        engineState: Map<String, Any>,
        pageId: String
    ): MutableMap<String, Any> {
        val stateValue = engineState[pageId]
        return if (stateValue is MutableMap<*, *>) {
            stateValue as MutableMap<String, Any>
        } else {
            HashMap()
        }
    }

    /**
     * Packs a state map, nested maps included, to a byte array.
     *
     * @param stateMap map of bookmark state values
     * @return Encoded state values as byte array
     */
    private fun packStateMap(stateMap: Map<String, Any?>): ByteArray {
        // Uses the same header-less pair layout as packBookmarkStates, recursing for nested maps.
        // Values of other types, such as arrays or null, are dropped without error.
        ByteArrayOutputStream().apply {
            MessagePack.newDefaultPacker(this).use { packer ->
                stateMap.forEach { (key: String, value: Any?) ->
                    when (value) {
                        is Int -> {
                            packer.packString(key)
                            packer.packInt(value)
                        }
                        is Long -> {
                            packer.packString(key)
                            packer.packLong(value)
                        }
                        is Float -> {
                            packer.packString(key)
                            packer.packFloat(value)
                        }
                        is Double -> {
                            packer.packString(key)
                            packer.packDouble(value)
                        }
                        is String -> {
                            packer.packString(key)
                            packer.packString(value)
                        }
                        is Boolean -> {
                            packer.packString(key)
                            packer.packBoolean(value)
                        }
                        is Map<*, *> -> {
                            packer.packString(key)
                            // nested maps are written as msgpack extension type 66
                            packStateMap(value as Map<String, Any?>).also {
                                packer.packExtensionTypeHeader(66.toByte(), it.size)
                                packer.writePayload(it)
                            }
                        }
                    }
                }
            }
            // As in packBookmarkStates, the packer is closed and flushed before the bytes are
            // taken.
            return toByteArray()
        }
    }

    /**
     * Used for the per-bookmark debug and error messages in migrate.
     */
    private val logger = LogFactory.loggerFor { }
}

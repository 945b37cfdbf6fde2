/*
 * Formats, when invoked, a log line showing a JSON object being migrated to the database.
 */
package com.raltalor.purple.android.content.manager

import org.json.JSONObject

internal class MigrateObjectMessage(private val json: JSONObject) : () -> String {
    override fun invoke(): String = "Migrate $json to database"
}

/*
 * Formats, when invoked, a log line saying packages.json exists in a storage and migration is
 * starting.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage

internal class PackageJsonFoundMessage(private val storage: Storage) : () -> String {
    override fun invoke(): String = "packages.json exists in $storage - doing migration"
}

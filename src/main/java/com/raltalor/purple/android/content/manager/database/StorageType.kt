/*
 * Tells which kind of storage a package's files are kept on.
 */
package com.raltalor.purple.android.content.manager.database

/** Internal storage of the app, or an external (removable) one. */
enum class StorageType {
    INTERNAL,
    EXTERNAL,
}

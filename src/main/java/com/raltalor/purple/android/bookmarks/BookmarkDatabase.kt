/*
 * Declares the Room database that holds only the bookmarks table.
 */
package com.raltalor.purple.android.bookmarks

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The `bookmarks.db` database; schema version 31 is the one the last migration produces.
 */
@Database(entities = [PurpleBookmark::class], version = 31)
abstract class BookmarkDatabase : RoomDatabase() {

    /**
     * BookmarkDatabase_Impl returns one lazily created DAO from this.
     */
    abstract fun bookmarkDao(): BookmarkDao
}

package com.raltalor.purple.android.content.manager.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.content.dao.PackageBundleDao
import app.content.dao.PackageDownloadDao
import app.content.dao.PackageFileDao
import app.content.dao.StorageDao

/**
 * Any schema change to these entities needs a higher version, because Room checks the stored
 * schema identity when the database opens.
 */
@Database(entities = [ContentPackage::class, PackageBundle::class, PackageDownload::class, PackageFile::class, Storage::class], version = 7)
@TypeConverters(Converters::class)
abstract class ContentDatabase : RoomDatabase() {

    abstract fun getStateDao(): PackageBundleDao

    abstract fun getPackageDao(): PackageDao

    abstract fun getFileDao(): PackageDownloadDao

    abstract fun getChecksumDao(): PackageFileDao

    abstract fun getStorageDao(): StorageDao

    companion object
}

/*
 * Room database definition over five entity tables at schema version 7, with type converters that
 * let enum-like columns such as install state, storage type and checksum type be stored. Room
 * generates the implementation, and callers reach each table through its abstract access object
 * getter.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.content.dao.ChecksumTypeConverter
import app.content.dao.DownloadFailureCauseConverter
import app.content.dao.DownloadStateConverter
import app.content.dao.FileStateConverter
import app.content.dao.InstallStateConverter
import app.content.dao.PackageBundleDao
import app.content.dao.PackageDownload
import app.content.dao.PackageFile
import app.content.dao.StorageTypeConverter
import app.content.dao.PackageDownloadDao
import app.content.dao.PackageFileDao
import app.content.dao.StorageDao

/**
 * Changing any listed entity's columns requires raising version together with a migration for
 * existing databases.
 */
@Database(entities = [ContentPackage::class, PackageBundle::class, PackageDownload::class, PackageFile::class, Storage::class], version = 7)
@TypeConverters(StorageTypeConverter::class, InstallStateConverter::class, DownloadStateConverter::class, DownloadFailureCauseConverter::class, FileStateConverter::class, ChecksumTypeConverter::class)
abstract class ContentDatabase : RoomDatabase() {

    abstract fun packageBundleDao(): PackageBundleDao

    abstract fun packageDao(): PackageDao

    abstract fun packageDownloadDao(): PackageDownloadDao

    abstract fun packageFileDao(): PackageFileDao

    abstract fun storageDao(): StorageDao

    /**
     * The empty companion object lets other code attach extension functions to ContentDatabase
     * itself.
     */
    companion object
}

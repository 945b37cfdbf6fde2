/*
 * Room access object for ContentPackage rows. Several versions of one id can be stored, so lookups
 * by id alone pick the highest version, while state changes and deletes target a single id and
 * version pair. Two protected raw queries are wrapped by open methods that shape the result for
 * missing rows. Most methods suspend; getByStorageId, insertIgnore, update, deleteByIdAndVersion
 * and updateStorageId run on the calling thread.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.raltalor.purple.android.content.PackageInstallState
import app.content.dao.EntityDao

@Dao
abstract class PackageDao {

    /**
     * Returns null when no row has this id; otherwise the row with the largest version.
     */
    @Transaction
    @Query("SELECT * FROM ContentPackage WHERE id = :id ORDER BY version DESC LIMIT 1")
    abstract suspend fun getById(id: String): ContentPackage?

    /**
     * Prefix match through LIKE, so percent and underscore in id act as wildcards. SQLite
     * LIKE also ignores ASCII case. The highest version wins.
     */
    @Transaction
    @Query("SELECT * FROM ContentPackage WHERE id like (:id || '%') ORDER BY version DESC LIMIT 1")
    abstract suspend fun getFirstByIdLike(id: String): ContentPackage?

    @Transaction
    @Query("SELECT * FROM ContentPackage WHERE id = :packageId AND version = :version")
    abstract suspend fun getByIdAndVersion(packageId: String, version: Int): ContentPackage?

    @Query("SELECT * FROM ContentPackage ORDER BY displayName COLLATE NOCASE, version DESC")
    abstract suspend fun getAll(): List<ContentPackage>

    /**
     * Yields one entry per stored row, so an id held at two versions appears twice.
     */
    @Query("SELECT id FROM ContentPackage")
    abstract suspend fun getIds(): List<String>

    @Query("SELECT * FROM ContentPackage WHERE storageId = :storageId")
    abstract fun getByStorageId(storageId: String): List<ContentPackage>

    @Query("SELECT * FROM ContentPackage WHERE storageId = :storageId AND state = :state")
    abstract suspend fun getByStorageIdAndState(storageId: String, state: PackageInstallState): List<ContentPackage>

    @Insert
    abstract suspend fun insert(contentPackage: ContentPackage)

    /**
     * Returns the new rowid, or -1 when a row with the same id and version already exists and the
     * insert is skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertIgnore(contentPackage: ContentPackage): Long

    /**
     * Matches by the id and version pair; a package with no stored row changes nothing.
     */
    @Update
    abstract fun update(contentPackage: ContentPackage)

    /** Writes the package, replacing a stored row with the same key. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsert(contentPackage: ContentPackage)

    /**
     * Resets only failureCause and leaves state as it is.
     */
    @Query("UPDATE ContentPackage SET failureCause = NULL WHERE id = :id AND version = :version")
    abstract suspend fun clearFailureCause(id: String, version: Int)

    /**
     * Yields null when no row matches; getInstallState turns that into UNKNOWN.
     */
    @Query("SELECT state FROM ContentPackage WHERE id = :packageId AND version = :version LIMIT 1")
    protected abstract suspend fun getState(packageId: String, version: Int): PackageInstallState?

    /**
     * Get the current InstallState of a package identified by its id and version
     */
    open suspend fun getInstallState(id: String, version: Int): PackageInstallState = getState(id, version) ?: PackageInstallState.UNKNOWN

    /**
     * getDownloadFailureCause passes this through unchanged, so null means either no row or no
     * recorded failure.
     */
    @Query("SELECT failureCause FROM ContentPackage WHERE id = :packageId AND version = :version LIMIT 1")
    protected abstract suspend fun getFailureCause(packageId: String, version: Int): DownloadFailureCause?

    open suspend fun getDownloadFailureCause(id: String, version: Int): DownloadFailureCause? = getFailureCause(id, version)

    /**
     * Returns the number of rows removed, 1 when that version existed and 0 otherwise.
     */
    @Query("DELETE FROM ContentPackage WHERE id = :id AND version = :version")
    abstract fun deleteByIdAndVersion(id: String, version: Int): Int

    /**
     * Omitting failureCause writes null and clears any stored failureCause.
     */
    @Query("UPDATE ContentPackage SET state = :state, failureCause = :failureCause WHERE id = :id AND version = :version")
    abstract suspend fun updateStateAndFailureCause(id: String, version: Int, state: PackageInstallState, failureCause: DownloadFailureCause? = null)

    /**
     * Moves one package version to another storage; other versions of the same id keep their
     * storageId.
     */
    @Query("UPDATE ContentPackage SET storageId = :storageId WHERE id = :id AND version = :version")
    abstract fun updateStorageId(id: String, version: Int, storageId: String)
}

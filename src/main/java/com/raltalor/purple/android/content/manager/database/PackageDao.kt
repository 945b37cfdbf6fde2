package com.raltalor.purple.android.content.manager.database

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.raltalor.purple.android.content.PackageInstallState
import app.content.dao.EntityDao

@Dao
abstract class PackageDao : EntityDao<ContentPackage> {

    /**
     * Returns the highest stored version of the package with this id.
     */
    @Transaction
    @Query("SELECT * FROM ContentPackage WHERE id = :id ORDER BY version DESC LIMIT 1")
    abstract suspend fun getPackage(id: String): ContentPackage

    /**
     * Prefix match through LIKE, so percent and underscore in partialId act as wildcards. SQLite
     * LIKE also ignores ASCII case. The highest version wins.
     */
    @Transaction
    @Query("SELECT * FROM ContentPackage WHERE id like (:partialId || '%') ORDER BY version DESC LIMIT 1")
    abstract suspend fun getPackageByPartialId(partialId: String): ContentPackage

    @Transaction
    @Query("SELECT * FROM ContentPackage WHERE id = :id AND version = :version")
    abstract suspend fun getPackageVersion(id: String, version: Int): ContentPackage

    /**
     * Sorted by name ignoring case, then newest version first within equal names.
     */
    @Query("SELECT * FROM ContentPackage ORDER BY displayName COLLATE NOCASE, version DESC")
    abstract suspend fun getAllPackages(): List<ContentPackage>

    /**
     * An id repeats once for each stored version, since there is no DISTINCT.
     */
    @Query("SELECT id FROM ContentPackage")
    abstract suspend fun getAllPackageIds(): List<String>

    @Query("SELECT * FROM ContentPackage WHERE storageId = :storageId")
    abstract fun getPackagesForStorage(storageId: String): List<ContentPackage>

    @Query("SELECT * FROM ContentPackage WHERE storageId = :storageId AND state = :packageInstallState")
    abstract suspend fun getPackagesForStorageWithState(storageId: String, packageInstallState: PackageInstallState): List<ContentPackage>

    /**
     * Returns 0 or 1, because id and version together form the primary key.
     */
    @Query("SELECT count(version) FROM ContentPackage WHERE id = :id AND version = :version")
    abstract fun countPackageVersions(id: String, version: Int): Int

    /**
     * A missing row yields null, which getInstallState maps to UNKNOWN.
     */
    @Query("SELECT state FROM ContentPackage WHERE id = :id AND version = :version LIMIT 1")
    protected abstract suspend fun queryInstallState(id: String, version: Int): PackageInstallState?

    /**
     * Get the current InstallState of a package identified by its id and version
     */
    open suspend fun getInstallState(id: String, version: Int): PackageInstallState = queryInstallState(id, version) ?: PackageInstallState.UNKNOWN

    @Query("SELECT failureCause FROM ContentPackage WHERE id = :id AND version = :version LIMIT 1")
    protected abstract suspend fun queryFailureCause(id: String, version: Int): DownloadFailureCause

    open suspend fun getDownloadFailureCause(id: String, version: Int): DownloadFailureCause = queryFailureCause(id, version)

    @Query("DELETE FROM ContentPackage WHERE id = :id AND version = :version")
    abstract suspend fun deletePackage(id: String, version: Int)

    /**
     * Omitting cause writes null and clears any stored failureCause.
     */
    @Query("UPDATE ContentPackage SET state = :state, failureCause = :cause WHERE id = :id AND version = :version")
    abstract suspend fun setStateForContentPackageVersion(id: String, version: Int, state: PackageInstallState, cause: DownloadFailureCause? = null)

    @Query("UPDATE ContentPackage SET storageId = :storageId WHERE id = :id AND version = :version")
    abstract fun updatePackageStorage(id: String, version: Int, storageId: String)
}

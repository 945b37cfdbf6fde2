package content.manager

import app.content.dao.ContentPackageFile
import app.content.dao.PackageDownload
import com.raltalor.purple.android.content.ContentManagerListener
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import kotlinx.coroutines.flow.Flow

interface ContentManager {
    fun addListener(listener: ContentManagerListener)

    fun addDownloadListener(listener: ContentManagerDownloadListener)

    fun addProgressListener(listener: PackageBundleUrlProvider)

    suspend fun getPendingDownloads(): List<PackageDownload>

    suspend fun getIndexingState(contentId: String, contentVersion: Int): ContentPackageState

    /**
     * Unlike getIndexingState, this accepts a null contentId.
     */
    suspend fun getDownloadState(contentId: String?, contentVersion: Int): ContentPackageState

    suspend fun getBundles(contentId: String, version: Int): List<ContentPackageFile>

    fun observeDownloadStates(): Flow<ContentPackageEvent>

    suspend fun getAllPackages(): List<ContentPackage>

    suspend fun savePackage(storageId: String, contentPackage: ContentPackage, packageBundles: List<PackageBundle>): ContentPackage

    suspend fun insertPackage(contentPackage: ContentPackage, packageBundles: List<PackageBundle>)

    suspend fun resetContent(contentId: String)

    /**
     * The default only clears the group assignment. It neither deletes packages nor clears
     * content.
     */
    suspend fun deleteContent(contentId: String) {
        assignGroup(contentId, null)
    }

    suspend fun findPackage(partialId: String): ContentPackage?

    suspend fun assignGroup(contentId: String, groupKey: String?)

    suspend fun clearContent(contentId: String)

    suspend fun deletePackage(contentId: String, contentVersion: Int)

    suspend fun isContentDownloaded(contentId: String): Boolean

    suspend fun getContentIds(): List<String>

    /**
     * The default move is just a save under the target storage's id. No separate copy or cleanup
     * happens here.
     */
    suspend fun movePackage(
        storage: Storage,
        contentPackage: ContentPackage,
        packageBundles: List<PackageBundle>
    ): ContentPackage {
        return savePackage(storage.id, contentPackage, packageBundles)
    }

    suspend fun getDownloader(contentId: String): ContentPackageDownloader?

    fun getFileStorage(contentId: String): ContentProvider2

    suspend fun getPackage(contentId: String): ContentPackage?

    suspend fun getDefaultStorage(): Storage

    suspend fun getStorage(id: String): Storage?

    val listener: PackageBundleUrlProvider

    suspend fun isStorageAvailable(storage: Storage): Boolean

    fun observeProgress(): Flow<StorageManager.StorageEvent>

    /**
     * Progress is reported as MoveOperation emissions on the returned flow.
     */
    suspend fun moveToStorage(contentPackages: List<ContentPackage>, newStorage: Storage): Flow<MoveOperation>

    suspend fun getStorages(): List<Storage>

    /**
     * This delegates to getPackagesByStorageId, while getPackagesInStorage delegates to
     * getStoragePackages. Implementations decide whether the two differ.
     */
    suspend fun getPackagesOf(storage: Storage): List<ContentPackage> {
        return getPackagesByStorageId(storage.id)
    }

    suspend fun getActiveStorages(): List<Storage>

    suspend fun getStoragePackages(storageId: String): List<ContentPackage>

    suspend fun getPackagesByStorageId(storageId: String): List<ContentPackage>

    /**
     * Deletes exactly the package's id and version pair.
     */
    suspend fun removePackage(contentPackage: ContentPackage) {
        deletePackage(contentPackage.id, contentPackage.version)
    }

    suspend fun getPackagesInStorage(storage: Storage): List<ContentPackage> {
        return getStoragePackages(storage.id)
    }

    /**
     * current counts against total. Total has no default, so every emission must state it, for
     * example current 3 of total 10.
     */
    data class MoveOperation(
        val inProgress: Boolean = false,
        val current: Int = 0,
        val total: Int,
    )
}

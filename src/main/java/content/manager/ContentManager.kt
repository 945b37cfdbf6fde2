/*
 * Sets out the contract for managing content packages: listeners, package state and events,
 * downloads, and the storages that hold packages. Most members are abstract and left to
 * implementations. A few defaults reduce to other members: removePackage(ContentPackage) unpacks
 * the id and version, movePackage adds the package under the target storage's id, and the two
 * per-storage queries forward to the incomplete-inclusive or the complete-only lookup by storage
 * id. Package and storage changes are also exposed as Flows for callers that observe rather than
 * register listeners.
 */
package content.manager

import app.content.dao.ContentPackageFile
import app.content.dao.PackageDownload
import com.raltalor.purple.android.content.ContentManagerListener
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import kotlinx.coroutines.flow.Flow

interface ContentManager {
    fun addContentManagerListener(listener: ContentManagerListener)

    fun addDownloadListener(listener: ContentManagerDownloadListener)

    /**
     * Accepts null, and getDelegate is likewise nullable, so callers must handle the case where no
     * URL provider is set.
     */
    fun setDelegate(delegate: PackageBundleUrlProvider?)

    suspend fun getDownloads(): List<PackageDownload>

    suspend fun getPackageStateFor(contentId: String, contentVersion: Int): ContentPackageState?

    suspend fun getPackageState(contentId: String, contentVersion: Int): ContentPackageState?

    suspend fun getContentPackageFilesWithState(contentId: String, version: Int): List<ContentPackageFile>

    fun getPackageEvents(): Flow<ContentPackageEvent>

    suspend fun getPackages(): List<ContentPackage>

    suspend fun addPackage(storageId: String, contentPackage: ContentPackage, packageBundles: List<PackageBundle>): ContentPackage

    suspend fun updatePackage(contentPackage: ContentPackage, packageBundles: List<PackageBundle>)

    suspend fun indexPackageNow(contentId: String)

    suspend fun deleteContent(contentId: String) {
        startDownload(contentId, null)
    }

    suspend fun findPackageByPartialId(partialId: String): ContentPackage?

    suspend fun startDownload(contentId: String, groupKey: String?)

    suspend fun updateDownloadTimestamp(contentId: String)

    suspend fun removePackage(contentId: String, contentVersion: Int)

    suspend fun pauseDownload(contentId: String): Boolean

    suspend fun getPackageIds(): List<String>

    suspend fun movePackage(
        storage: Storage,
        contentPackage: ContentPackage,
        packageBundles: List<PackageBundle>
    ): ContentPackage {
        // The default move only calls addPackage with the target storage's id and returns the
        // package that addPackage returns.
        return addPackage(storage.id, contentPackage, packageBundles)
    }

    suspend fun getContentPackageDownloader(contentId: String): ContentPackageDownloader?

    fun getContentProviderForPackage(contentId: String): ContentProvider2

    suspend fun getPackage(contentId: String): ContentPackage?

    suspend fun getInternalStorage(): Storage

    suspend fun getStorage(id: String): Storage?

    fun getDelegate(): PackageBundleUrlProvider?

    suspend fun isStorageAvailable(storage: Storage): Boolean

    fun getStorageEvents(): Flow<StorageManager.StorageEvent>

    /**
     * Reports progress as a Flow of MoveOperation values rather than through the listeners.
     */
    suspend fun movePackages(contentPackages: List<ContentPackage>, toStorage: Storage): Flow<MoveOperation>

    suspend fun getStorages(): List<Storage>

    /**
     * This delegates to getPackagesForStorage, while getPackagesInStorage delegates to
     * getCompletePackagesForStorage. Implementations decide whether the two differ.
     */
    suspend fun getPackagesOf(storage: Storage): List<ContentPackage> {
        return getPackagesForStorage(storage.id)
    }

    suspend fun getAvailableStorages(): List<Storage>

    suspend fun getCompletePackagesForStorage(storageId: String): List<ContentPackage>

    suspend fun getPackagesForStorage(storageId: String): List<ContentPackage>

    suspend fun removePackage(contentPackage: ContentPackage) {
        // Forwards to the overload that takes an id and a version.
        removePackage(contentPackage.id, contentPackage.version)
    }

    suspend fun getPackagesInStorage(storage: Storage): List<ContentPackage> {
        return getCompletePackagesForStorage(storage.id)
    }

    /**
     * One progress step of a package move; total has no default, so every instance must state it,
     * while inProgress defaults to false and current to 0.
     */
    data class MoveOperation(
        val inProgress: Boolean = false,
        val current: Int = 0,
        val total: Int,
    )
}

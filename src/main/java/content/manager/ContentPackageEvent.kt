/*
 * The events share the abstract contentPackage; Added, Removed and Updated also carry the storage,
 * while StateChanged and DownloadProgress carry only the package.
 */
package content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.Storage

/**
 * Changes of the stored content packages.
 */
sealed class ContentPackageEvent {
    abstract val contentPackage: ContentPackage

    data class Added(val storage: Storage, override val contentPackage: ContentPackage) : ContentPackageEvent()

    data class Removed(val storage: Storage, override val contentPackage: ContentPackage) : ContentPackageEvent()

    /**
     * contentPackage is the new package and oldPackage the one it replaced.
     */
    data class Updated(val storage: Storage, val oldPackage: ContentPackage, override val contentPackage: ContentPackage) :
        ContentPackageEvent()

    data class StateChanged(
        override val contentPackage: ContentPackage,
        val oldState: ContentPackageState,
        val newState: ContentPackageState,
    ) : ContentPackageEvent()

    /**
     * percentage is a plain Int, and nothing here limits it to 0–100.
     */
    data class DownloadProgress(override val contentPackage: ContentPackage, val percentage: Int) : ContentPackageEvent()
}

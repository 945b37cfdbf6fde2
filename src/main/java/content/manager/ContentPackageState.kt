/*
 * Models the lifecycle states of a content package as a sealed hierarchy, so a when over it can be
 * exhaustive. Stateless states are objects; states that carry data, such as queueing, pause,
 * progress or a failure cause, are data classes.
 */
package content.manager

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause

sealed class ContentPackageState {

    /**
     * Gives the objects their bare class name, such as "Complete"; the data subclasses still print
     * their fields, because this override is not final.
     */
    override fun toString(): String {
        return javaClass.simpleName
    }

    object Unknown : ContentPackageState()

    data class Indexing(val downloadQueued: Boolean = false) : ContentPackageState()

    data class IndexingFailed(val failureCause: DownloadFailureCause? = null) :
        ContentPackageState()

    data class Incomplete(
        val downloadState: DownloadState = DownloadState.NONE,
        val paused: Boolean = false,
        val progress: Int = 0,
        val failureCause: DownloadFailureCause? = null,
    ) : ContentPackageState()

    object Complete : ContentPackageState()

    object NotInstalled : ContentPackageState()

    object Added : ContentPackageState()

}

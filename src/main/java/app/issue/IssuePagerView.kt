package app.issue

import kiosk.Issue
import com.raltalor.purple.android.ui.web.DisplayMode
import kotlinx.coroutines.flow.Flow

/**
 * An interface that defines the abstraction of the issue pager view.
 */
internal interface IssuePagerView {

    /**
     * Observe changed issues (e.g. when user is scrolling through issues).
     */
    fun observeIssueChanges(): Flow<OnIssueChangedEvent>

    /**
     * Get the data source, the list of the issues to show in the pager.
     */
    val issues: List<Issue>

    /**
     * Get the currently selected index.
     */
    val currentIndex: Int

    /**
     * Set currently selected index.
     */
    fun setCurrentIndex(index: Int)

    /**
     * Whether paging is enabled.
     */
    val isPagingEnabled: Boolean

    /**
     * The current display mode.
     */
    val displayMode: DisplayMode
}

/*
 * Gives callers one place to reach the content presenter, the tracking dispatcher, the
 * storytelling state store and the configured URLs.
 */
package presenter

import com.raltalor.purple.android.bookmarks.SoftBookmarkManager
import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.tracking.TrackingDispatcher

/**
 * What the issue pager and its view model reach through their presenter: the content presenter,
 * the tracking dispatcher and the store of the storytelling state a reader left an issue in.
 */
interface PresenterService {

    val contentPresenter: ContentPresenter

    val trackingDispatcher: TrackingDispatcher

    /**
     * Typed as SoftBookmarkManager, the same type that PresenterContextFactory supplies from its
     * storytellingStateStoreProvider.
     */
    val storytellingStateStore: SoftBookmarkManager

    /** The URLs the presenter opens on request, from the app config's settings. */
    val config: PresenterUrls
}

/** A presenter's configured URLs: the app config's settings `primaryUrl` and `secondaryUrl`. */
class PresenterUrls(val primaryUrl: String?, val secondaryUrl: String?)

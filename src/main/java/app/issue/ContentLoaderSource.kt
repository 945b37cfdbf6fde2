package app.issue

import android.graphics.Bitmap
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.presenter.ContentPresenter
import kiosk.Issue

/**
 * Source of the content, issue and thumbnail shown by a content loader.
 */
interface ContentLoaderSource {
    /**
     * Presenter used for the loaded content.
     */
    val contentPresenter: ContentPresenter
    suspend fun loadContent(): Content
    suspend fun loadIssue(): Issue
    /**
     * Returns null when no thumbnail is available.
     */
    suspend fun loadThumbnail(): Bitmap?
}

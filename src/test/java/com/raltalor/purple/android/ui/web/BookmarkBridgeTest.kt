/*
 * Drives the bookmark bridge the way page script would: each call passes a callback id and a JSON
 * argument, and the answer is read from the script the bridge evaluates in the recording web view.
 * The bridge sits over a bookmark manager backed by an in-memory Room database, so every test
 * starts with no bookmarks. The fields are built in order: the activity, then the web view set as
 * its content, then the database, then the bridge joined under _bookmark.
 */
package com.raltalor.purple.android.ui.web

import android.app.Activity
import android.app.Application
import androidx.room.Room
import com.raltalor.purple.android.NoTracking
import com.raltalor.purple.android.bookmarks.BookmarkDatabase
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager
import com.raltalor.purple.android.ui.web.bookmark.BookmarkJavaScriptInterface
import dispatchers.DefaultDispatcherProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The bookmark bridge joined to a web view over the bookmark manager and its database, as a page calls it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarkBridgeTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private val webView = RecordingWebView(activity).also { activity.setContentView(it) }

    private val database = Room.inMemoryDatabaseBuilder(activity, BookmarkDatabase::class.java).build()

    private val bridge = BookmarkJavaScriptInterface(
        webView,
        bookmarkManager = PurpleBookmarkManager(activity, database, NoTracking, DefaultDispatcherProvider()),
    ).also { webView.addJavascriptInterface(it, "_bookmark") }

    /** The in-memory database isn't closed: closing it on the main thread can wait on Room's thread, which waits on main. */
    @After
    fun close() = bridge.cancel()

    @Test
    fun bookmarkIsCreatedListedAndDeletedOnce() {
        bridge.createBookmark("c1", """{"title":"Garden","description":"p. 3","issueId":"garden-1","issueType":"ISSUE"}""")
        // Matching the quoted callback id followed by a comma picks the answer to this call alone,
        // because result and error scripts take the callback id as their first argument.
        val created = webView.awaitScript("\"c1\",")
        assertTrue(created, created.contains("_callCallbackWithResult") && created.contains(""""issueId":"garden-1""""))
        // The id the manager gave the new bookmark is read out of the result JSON, so the list and
        // delete calls below address the same row.
        val id = Regex(""""id":"([^"]+)"""").find(created)!!.groupValues[1]

        bridge.getBookmarks("g1")
        val listed = webView.awaitScript("\"g1\",")
        assertTrue(listed, listed.contains(""""title":"Garden"""") && listed.contains(id))

        bridge.deleteBookmark("d1", """{"id":"$id"}""")
        webView.awaitScript("""_callCallbackWithResult("d1")""")
        // Deleting the same id again must report NOT_FOUND, which shows the first delete removed
        // the row rather than only answering.
        bridge.deleteBookmark("d2", """{"id":"$id"}""")
        assertTrue(webView.awaitScript("\"d2\",").contains("NOT_FOUND"))
    }

    @Test
    fun bookmarkOfOtherContentNeedsTitleAndIssueType() {
        // Each create leaves out one field, and the error message names the field that is missing:
        // first the title, then the issue type.
        bridge.createBookmark("c1", """{"description":"p. 3","issueId":"garden-1","issueType":"ISSUE"}""")
        assertTrue(webView.awaitScript("\"c1\",").contains("No valid title provided"))
        bridge.createBookmark("c2", """{"title":"Garden","description":"p. 3","issueId":"garden-1"}""")
        assertTrue(webView.awaitScript("\"c2\",").contains("No valid issueType provided"))
    }
}

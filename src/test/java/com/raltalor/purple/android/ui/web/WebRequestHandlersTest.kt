/*
 * Checks the handlers that serve local resource urls to web pages, with webRequest building a
 * plain main-frame GET for a url. Each handler returns null for urls outside its host, so the web
 * view loads them itself, and a 200 response streaming the file when it finds one. For a missing
 * file the dynamic and bookmark handlers answer 404, while the assets handler returns null.
 * Dynamic resources come from a temporary folder through an AppResourcesManager written in the
 * test, assets from the app's asset files, and bookmark images from the bookmarks folder under the
 * app's files directory.
 */
package com.raltalor.purple.android.ui.web

import android.app.Application
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import org.robolectric.RuntimeEnvironment
import app.storage.AppResourcesManager
import com.raltalor.purple.android.ui.web.bookmark.BookmarkResourcesRequestHandler
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A page's GET request of [url]. */
fun webRequest(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}

/** The local urls a page of the app loads: its dynamic resources, the app's assets, bookmark images. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebRequestHandlersTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val application: Application = RuntimeEnvironment.getApplication()

    @Test
    fun dynamicResourcesAreServedFromTheAppResources() {
        // html is mapped on the MimeTypeMap shadow so the handler can derive text/html from the
        // file's extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("html", "text/html")
        File(folder.root, "index.html").writeText("<html>kiosk</html>")
        val handler = DynamicResourcesRequestHandler(object : AppResourcesManager {
            override fun addListener(listener: AppResourcesManager.Listener) {}
            override fun getFile(fileName: String) = File(folder.root, fileName)
            // exists() asks for a regular file, so a directory of the same name would not count.
            override fun exists(fileName: String) = getFile(fileName).isFile
        })

        val page = handler.shouldInterceptRequest(webRequest("resource://dynamic/index.html"))!!
        assertEquals(200, page.statusCode)
        assertEquals("text/html", page.mimeType)
        assertEquals("<html>kiosk</html>", page.data.reader().readText())
        assertEquals(404, handler.shouldInterceptRequest(webRequest("resource://dynamic/missing.html"))!!.statusCode)
        // A url of another scheme is not this handler's, so it returns null and the web view loads
        // it as usual.
        assertNull(handler.shouldInterceptRequest(webRequest("https://example.com/index.html")))
    }

    @Test
    fun assetsOfTheAppAreServed() {
        val handler = AndroidAssetsRequestHandler(application)

        val zip = handler.shouldInterceptRequest(webRequest("resource://assets/default_resources.zip"))!!
        assertEquals(200, zip.statusCode)
        // Sizes are compared with the asset read directly, since the test does not know the
        // asset's content.
        assertEquals(application.assets.open("default_resources.zip").readBytes().size, zip.data.readBytes().size)
        // A missing asset yields null rather than a 404 response.
        assertNull(handler.shouldInterceptRequest(webRequest("resource://assets/missing.txt")))
    }

    @Test
    fun bookmarkImagesAreServedOnlyFromTheBookmarksFolder() {
        val bookmarks = File(application.filesDir, "bookmarks").apply { mkdirs() }
        File(bookmarks, "b1.png").writeBytes(byteArrayOf(1, 2, 3))
        // A file next to the bookmarks folder, reachable only by a path that climbs out of it.
        File(application.filesDir, "secret.txt").writeText("secret")
        val handler = BookmarkResourcesRequestHandler(application)

        val image = handler.shouldInterceptRequest(webRequest("resource://bookmarks/b1.png"))!!
        assertEquals(200, image.statusCode)
        assertEquals(3, image.data.readBytes().size)
        // The encoded ../ would climb out of the bookmarks folder, and the handler answers 404
        // instead of serving the file.
        assertEquals(404, handler.shouldInterceptRequest(webRequest("resource://bookmarks/..%2Fsecret.txt"))!!.statusCode)
        // The dynamic host belongs to another handler, so this one declines with null.
        assertNull(handler.shouldInterceptRequest(webRequest("resource://dynamic/b1.png")))
    }
}

package app.issuecontent

import app.content.ContentProvider
import app.files.FileSystem
import util.UrlUtils.stripScheme
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * [FileSystem] backed by a [ContentProvider].
 */
class ContentFileSystem(private val contentProvider: ContentProvider) :
    FileSystem {

    override fun getContentDir(): File = contentProvider.getContentDir()

    /**
     * Scheme prefixes are stripped before lookup, so scheme-qualified and bare names resolve
     * alike.
     */
    override fun getCanonicalPath(filename: String): String =
        contentProvider.getCanonicalPath(stripScheme(filename))

    @Throws(FileNotFoundException::class)
    override fun openStream(filename: String): InputStream =
        contentProvider.openStream(stripScheme(filename))

    /**
     * Only resolves the canonical path of the unstripped name; nothing is removed through the
     * content provider here.
     */
    override fun delete(filename: String) {
        contentProvider.getCanonicalPath(filename)
    }

    override fun exists(filename: String): Boolean =
        contentProvider.exists(stripScheme(filename))

}

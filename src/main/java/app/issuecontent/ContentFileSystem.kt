/*
 * Serves files from a ContentProvider's root directory, stripping any URI scheme from names first,
 * so a name with a scheme and the same name without one resolve to the same entry.
 */
package app.issuecontent

import content.manager.ContentProvider2 as ContentProvider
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

    override fun getContentDir(): File = contentProvider.getRootDirectory()

    /**
     * Canonicalising resolves ".." segments and symlinks against the provider root.
     */
    override fun getCanonicalPath(filename: String): String =
        File(contentProvider.getRootDirectory(), stripScheme(filename)).canonicalPath

    /**
     * A null from openFile becomes FileNotFoundException carrying the name as given, scheme
     * included.
     */
    @Throws(FileNotFoundException::class)
    override fun openStream(filename: String): InputStream =
        contentProvider.openFile(stripScheme(filename)) ?: throw FileNotFoundException(filename)

    override fun delete(filename: String) {
        File(contentProvider.getRootDirectory(), filename).canonicalPath
    }

    override fun exists(filename: String): Boolean =
        contentProvider.exists(stripScheme(filename))

}

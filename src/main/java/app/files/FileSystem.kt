/*
 * Resolves names relative to a content package: it gives the content directory and a name's
 * canonical path, opens a stream that can throw FileNotFoundException, checks existence and
 * deletes.
 */
package app.files

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * The files of one content package as the storytelling engine reads them, by their names in the
 * package.
 */
interface FileSystem {

    fun getContentDir(): File

    fun getCanonicalPath(filename: String): String

    @Throws(FileNotFoundException::class)
    fun openStream(filename: String): InputStream

    fun delete(filename: String)

    fun exists(filename: String): Boolean
}

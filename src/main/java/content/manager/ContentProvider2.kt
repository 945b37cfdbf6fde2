package content.manager

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

interface ContentProvider2 {

    /**
     * Callers must handle both a thrown FileNotFoundException and a null stream.
     */
    @Throws(FileNotFoundException::class)
    fun openFile(filename: String): InputStream?

    fun listFileNames(): List<String>

    fun exists(filename: String): Boolean

    fun readText(filename: String): String

    /**
     * Root directory of the content package.
     */
    fun getRootDirectory(): File

    /**
     * Path of the file in the content package, fetched first if it is not on the device yet.
     */
    fun getFilePath(filename: String): String

}

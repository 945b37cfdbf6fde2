/*
 * Unpacks every entry of an archive into a folder and refuses entries that resolve outside it.
 */
package zip

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Unpacks the zip archive [zipFile].
 */
class ZipExtractor(private val zipFile: File) {

    /**
     * Writes every entry of the archive under the folder [destinationPath], keeping the entries'
     * folder structure.
     */
    @Throws(IOException::class)
    fun extract(destinationPath: String) {
        ZipFile(zipFile).use { zip ->
            for (entry in zip.entries()) {
                val target = File(destinationPath, entry.name)
                // The separator is appended so a sibling such as /out2 doesn't pass as lying under
                // /out. It is added to the target too, so an entry naming the folder itself
                // passes. An entry "../x" throws.
                val root = File(destinationPath).canonicalPath + File.separator
                if (!(target.canonicalPath + File.separator).startsWith(root)) throw IOException("Entry outside destination: ${entry.name}")
                if (entry.isDirectory) {
                    if (!target.isDirectory && !target.mkdirs()) throw IOException("Could not create $target")
                } else {
                    // Parent folders are made for files as well, because an archive need not list
                    // its folder entries. Existing files are overwritten.
                    target.parentFile?.let { if (!it.isDirectory && !it.mkdirs()) throw IOException("Could not create $it") }
                    zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
        }
    }
}

package util

import android.content.Context
import java.io.File

/**
 * A file of the app's resources that can be read, or null (missing, a folder, or none given).
 */
fun resolveFile(context: Context, file: File?): File? = file?.takeIf { it.isFile && it.canRead() }

/** [resolveFile] under the name the menu's icon loading uses. */
fun asFile(context: Context, file: File?): File? = resolveFile(context, file)

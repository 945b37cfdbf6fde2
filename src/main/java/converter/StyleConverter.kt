/*
 * Converts a table of contents style to and from the string stored for it; null maps to null both
 * ways.
 */
package converter

import com.raltalor.purple.android.kiosk.purple.model.TocStyle

/**
 * Stores a table of contents style by its value ("small", "large").
 */
class StyleConverter {

    fun toDbValue(style: TocStyle?): String? = style?.style

    fun fromDbValue(value: String?): TocStyle? = value?.let { TocStyle.fromValue(it) }
}

/*
 * String helpers for slug conversion and null-tolerant truncation.
 */
package text.util

fun String.toSlug(): String {
    // For example, "  3 Big Deals!" trims, loses its leading "3 ", becomes "Big_Deals!" and ends
    // as "Big_Deals".
    return this.trim()
        .replace(Regex("^([^a-zA-Z])+"), "")
        .replace(Regex("\\s+"), "_")
        .replace(Regex("([^a-zA-Z0-9_])+"), "")
}

fun String?.truncate(maxLength: Int): String {
    // Null and blank inputs both give "", so callers never receive null.
    if (isNullOrBlank()) {
        return ""
    }
    return substring(0, length.coerceAtMost(maxLength))
}

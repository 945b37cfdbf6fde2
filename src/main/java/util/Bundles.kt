/*
 * Compares bundles by content, recursing into nested bundles.
 */
package util

import android.os.Bundle

/**
 * True when both bundles hold the same keys with equal values; nested bundles are compared the
 * same way and arrays by their contents. Two null bundles are equal.
 */
fun bundlesEqual(first: Bundle?, second: Bundle?): Boolean {
    // A single null bundle is unequal to every bundle, even an empty one.
    if (first == null || second == null) return first == second
    // Differing key sets fail before any value is read, so a key held by only one bundle makes
    // them unequal even when its value is null.
    if (first.keySet() != second.keySet()) return false
    return first.keySet().all { key ->
        @Suppress("DEPRECATION")
        valuesEqual(first.get(key), second.get(key))
    }
}

/**
 * Arrays compare by identity under ==, so each primitive array type gets contentEquals. Mismatched
 * types, such as an IntArray against a LongArray, fall through to == and so are unequal.
 */
private fun valuesEqual(first: Any?, second: Any?): Boolean = when {
    first is Bundle && second is Bundle -> bundlesEqual(first, second)
    // contentDeepEquals also compares arrays nested inside object arrays by content.
    first is Array<*> && second is Array<*> -> first.contentDeepEquals(second)
    first is IntArray && second is IntArray -> first.contentEquals(second)
    first is LongArray && second is LongArray -> first.contentEquals(second)
    first is BooleanArray && second is BooleanArray -> first.contentEquals(second)
    first is FloatArray && second is FloatArray -> first.contentEquals(second)
    first is DoubleArray && second is DoubleArray -> first.contentEquals(second)
    first is ByteArray && second is ByteArray -> first.contentEquals(second)
    first is CharArray && second is CharArray -> first.contentEquals(second)
    else -> first == second
}

/*
 * Static helpers over Kotlin's natural ordering; compare puts null before any non-null value and
 * treats two nulls as equal.
 */
package app.compare

import java.util.Comparator

class NaturalOrder private constructor() {

    companion object {
        @JvmStatic
        fun compare(a: Comparable<*>?, b: Comparable<*>?): Int = kotlin.comparisons.compareValues(a, b)

        @JvmStatic
        fun naturalOrder(): Comparator<Comparable<Any?>> = kotlin.comparisons.naturalOrder()
    }
}

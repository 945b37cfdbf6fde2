/*
 * Singleton comparator that uses each value's own compareTo; reversing it returns the descending
 * singleton instead of a new wrapper.
 */
package app.compare

import java.util.Comparator

internal class AscendingComparator private constructor() : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any?>> = DescendingComparator.DESCENDING

    internal companion object {
        internal val ASCENDING = AscendingComparator()
    }
}

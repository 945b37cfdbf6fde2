/*
 * Singleton comparator that swaps its arguments before compareTo, so larger values sort first;
 * reversing it returns the ascending singleton.
 */
package app.compare

import java.util.Comparator

internal class DescendingComparator private constructor() : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any?>> = AscendingComparator.ASCENDING

    internal companion object {
        internal val DESCENDING = DescendingComparator()
    }
}

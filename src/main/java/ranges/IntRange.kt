package ranges

/**
 * A range of `Int` values.
 *
 * This class represents an immutable inclusive range of integers with a given `start` and `end`.
 *
 * @constructor Creates a range with the specified start and end values.
 * @param start The first value of the range (inclusive).
 * @param endInclusive The last value of the range (inclusive).
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    /** The first value in the range (inclusive). */
    val start: Int
        get() = first

    /** The last value in the range (inclusive). */
    val endInclusive: Int
        get() = last

    /**
     * Checks whether the range is empty (i.e., its start value is greater than its end value).
     *
     * @return `true` if the range is empty, otherwise `false`.
     */
    override fun isEmpty(): Boolean = first > last

    /**
     * Checks whether this range is equal to another object.
     *
     * Two `IntRange` instances are considered equal if they share the same `start` and `end` values.
     * If both ranges are empty, they are treated as equal.
     *
     * @param other The object to compare with.
     * @return `true` if the other object is a range with the same start and end values, or if both ranges are empty.
     */
    override fun equals(other: Any?): Boolean {
        // Any two empty ranges are equal whatever their bounds, so 5..1 equals EMPTY (1..0);
        // hashCode mirrors this rule.
        return other is IntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    }

    /**
     * Returns the hash code of this range.
     *
     * The hash code is computed as `31 * start + end`, unless the range is empty,
     * in which case it returns `-1`.
     *
     * @return The computed hash code.
     */
    override fun hashCode(): Int {
        // Every empty range hashes to -1 to stay consistent with equals; for example, 1..5 gives
        // 31 * 1 + 5 = 36.
        return if (isEmpty()) -1 else 31 * first + last
    }

    /**
     * Returns a string representation of this range in the format: `"start..endInclusive"`.
     *
     * @return A formatted string representation of the range.
     */
    override fun toString(): String {
        // An empty range prints its own bounds, so EMPTY prints "1..0".
        return "$first..$last"
    }

    /**
     * EMPTY uses start 1 and end 0 because any start greater than end gives an empty range.
     */
    public companion object {
        /**
         * An empty range.
         */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}

/*
 * Models an arithmetic sequence of Ints whose last value is fixed at construction by lastElement,
 * so iteration and isEmpty need only first, last and step.
 */
package ranges

/**
 * A progression of `Int` values from [first] to [last], both inclusive, by [step]; [last] is the
 * last value the steps reach, so the iterator ends on it exactly.
 */
public open class IntProgression internal constructor(start: Int, endInclusive: Int, step: Int) : Iterable<Int> {

    /** The first value of the progression. */
    val first: Int = start

    /** The last value of the progression, for example 9 for 0 to 10 by 3. */
    val last: Int = lastElement(start, endInclusive, step)

    /** The increment between successive values; negative for a progression that counts down. */
    val step: Int = step

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    /** Checks whether the progression has no values. */
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    public companion object {
        /**
         * Creates a progression from [rangeStart] to [rangeEnd] by [step]; [step] is negative for a
         * decreasing progression.
         */
        public fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression =
            IntProgression(rangeStart, rangeEnd, step)
    }
}

/**
 * A modulo that is never negative for a positive b: mod(-7, 3) takes -7 % 3 = -1 and adds 3 to get
 * 2.
 */
private fun mod(a: Int, b: Int): Int {
    val mod = a % b
    return if (mod >= 0) mod else mod + b
}

/** The value of the progression from [start] by [step] that is nearest [end] without passing it. */
private fun lastElement(start: Int, end: Int, step: Int): Int = when {
    // For 0 to 10 by 3: mod(10,3)=1 and mod(0,3)=0, so mod(1,3)=1 and 10-1=9. Reducing both terms
    // first keeps the difference inside (-step, step), so it cannot overflow. A start at or past
    // the end returns the end as is.
    step > 0 -> if (start >= end) end else end - mod(mod(end, step) - mod(start, step), step)
    // The mirror case for counting down: 10 to 0 by -3 gives mod(10,3)=1 and mod(0,3)=0, so 0+1=1,
    // the sequence 10, 7, 4, 1.
    step < 0 -> if (start <= end) end else end + mod(mod(start, -step) - mod(end, -step), -step)
    else -> throw IllegalArgumentException("Step is zero.")
}

package ranges

import java.util.NoSuchElementException

/**
 * Iterator implementation that generates a sequence of integer values
 * within a specified range and step.
 *
 * This iterator behaves like a numeric progression,
 * starting at a given value and moving step-by-step until
 * the final value is reached.
 *
 * Example use case:
 *  - Iterating from 0..5 with step 1 → 0,1,2,3,4,5
 *  - Iterating from 10 down to 0 with step -2 → 10,8,6,4,2,0
 *
 * @param first The starting value.
 * @param maximum The final value (inclusive).
 * @param step The increment between successive values.
 */
internal class IntProgressionIterator(first: Int, maximum: Int, step: Int) : IntIterator() {

    /** The increment applied to each subsequent value. */
    private val step: Int = step

    /** The final value of the progression. */
    private val maximum: Int = maximum

    /**
     * Returns true if there is at least one more element in the iteration.
     */
    override fun hasNext(): Boolean = hasNext

    /**
     * Returns the next integer in the progression and advances the iterator.
     *
     * @return the next value in sequence
     * @throws NoSuchElementException if there are no more values to return
     */
    override fun nextInt(): Int {
        // Worked example with first 10, maximum 0, step -2: returns 10, 8, 6, 4, 2, then 0, after
        // which hasNext is false.
        val value = next
        // The end is detected only by exact equality with maximum, so the last value is always
        // returned exactly once.
        if (value == maximum) {
            // Reaching maximum a second time means the progression is exhausted; an empty
            // progression also lands here, because next starts at maximum.
            if (!hasNext) {
                throw NoSuchElementException()
            }
            // Cleared only after maximum itself has been handed out, so hasNext() stays true for
            // that final call.
            hasNext = false
        } else {
            // next advances only while maximum has not been reached, so it never moves past
            // maximum.
            next += step
        }
        return value
    }

    /** Whether there is at least one more value; cleared once the final value was returned. */
    private var hasNext: Boolean = if (step > 0) first <= maximum else first >= maximum

    /** The next value in the progression that will be returned by [nextInt]. */
    private var next: Int = if (hasNext) first else maximum
}

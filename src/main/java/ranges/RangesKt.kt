@file:JvmMultifileClass
@file:JvmName("RangesKt")

package ranges

/**
 * If this value is less than [minimumValue], returns [minimumValue], otherwise returns this value.
 */
fun Int.coerceAtLeast(minimumValue: Int): Int =
    if (this < minimumValue) minimumValue else this

/**
 * If this value is less than [minimumValue], returns [minimumValue], otherwise returns this value.
 */
fun Long.coerceAtLeast(minimumValue: Long): Long =
    if (this < minimumValue) minimumValue else this

/**
 * If this value is greater than [maximumValue], returns [maximumValue], otherwise returns this value.
 */
fun Int.coerceAtMost(maximumValue: Int): Int =
    if (this > maximumValue) maximumValue else this

/**
 * If this value is greater than [maximumValue], returns [maximumValue], otherwise returns this value.
 */
fun Long.coerceAtMost(maximumValue: Long): Long =
    if (this > maximumValue) maximumValue else this

/**
 * Coerces this value into the range from [minimumValue] to [maximumValue].
 */
fun Float.coerceIn(minimumValue: Float, maximumValue: Float): Float =
    if (this < minimumValue) minimumValue else if (this > maximumValue) maximumValue else this

/**
 * Coerces this value into the range from [minimumValue] to [maximumValue].
 */
fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int =
    if (this < minimumValue) minimumValue else if (this > maximumValue) maximumValue else this

/**
 * Coerces this value into the range from [minimumValue] to [maximumValue].
 */
fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long =
    if (this < minimumValue) minimumValue else if (this > maximumValue) maximumValue else this

/**
 * Returns a progression from this value down to the specified [to] value with the step -1.
 */
infix fun Int.downTo(to: Int): IntProgression {
  // For example, 5 downTo 1 yields 5, 4, 3, 2, 1, and 1 downTo 5 yields nothing.
  return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * Returns a progression over the same values as this one with the given [step].
 */
infix fun IntProgression.step(step: Int): IntProgression {
  // Keeps this progression's first, last and direction and replaces only the step size, for
  // example (0..10) step 2.
  return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

/**
 * Returns a range from this value to the specified [other] value.
 */
operator fun Int.rangeTo(other: Int): IntRange =
  IntRange(this, other)

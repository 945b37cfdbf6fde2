/*
 * Rounds with Math.round after rejecting NaN; ties round upward, so 2.5 gives 3 and -2.5 gives -2.
 */
package app.math

internal open class FloatRoundingBase {
  companion object {
    fun roundNonNaN(f: Float): Int {
      require(!f.isNaN()) { "Cannot round NaN value." }
      return Math.round(f)
    }
  }
}

/*
 * Rounds this Float to an Int through FloatRoundingBase, which rejects NaN.
 */
package app.math

fun Float.roundNonNaN(): Int =
  FloatRoundingBase.roundNonNaN(this)

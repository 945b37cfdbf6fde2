/*
 * Lists subscription lengths, each with a lowercase key and its share of a year. fromValue finds a
 * period by key, ignoring case, and throws IllegalArgumentException with the value as message when
 * nothing matches.
 */
package com.raltalor.purple.android.kiosk.purple.model

enum class SubscriptionPeriod(val period: String, val fractionOfYear: Float) {

    /**
     * 7 / 364 = 0.01923077, so this share counts a year as 52 weeks.
     */
    SEVEN_DAYS("seven_days", 0.01923077f),
    ONE_MONTH("one_month", 0.083333336f),
    TWO_MONTHS("two_months", 0.16666667f),
    THREE_MONTHS("three_months", 0.25f),
    SIX_MONTHS("six_months", 0.5f),
    ONE_YEAR("one_year", 1f);

    override fun toString(): String =
        "SubscriptionPeriod{mPeriod='$period', mFractionOfYear=$fractionOfYear}"

    companion object {
        @JvmStatic
        fun fromValue(value: String): SubscriptionPeriod {
            for (subscriptionPeriod in values()) {
                if (subscriptionPeriod.period.equals(value, ignoreCase = true)) {
                    return subscriptionPeriod
                }
            }
            throw IllegalArgumentException(value)
        }
    }
}

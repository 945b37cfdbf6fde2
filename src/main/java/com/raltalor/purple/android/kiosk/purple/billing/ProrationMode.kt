/*
 * Names the charging modes for one subscription replacing another: four that take effect
 * immediately and one deferred.
 */
package com.raltalor.purple.android.kiosk.purple.billing

/**
 * How the store charges when one subscription replaces another.
 */
enum class ProrationMode {
    IMMEDIATE_WITH_TIME_PRORATION,
    IMMEDIATE_AND_CHARGE_PRORATED_PRICE,
    IMMEDIATE_AND_CHARGE_FULL_PRICE,
    IMMEDIATE_WITHOUT_PRORATION,
    DEFERRED
}

/*
 * Has three values, so code can tell a consent that is not known apart from one that is not
 * granted.
 */
package com.raltalor.purple.android.consent

/**
 * A vendor's consent as the consent management platform knows it.
 */
enum class ConsentStatus {
    GRANTED,
    NOT_GRANTED,
    UNKNOWN
}

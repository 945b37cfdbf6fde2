package com.raltalor.purple.android.consent

/**
 * Emitted by a consent management platform when the user's consent changed; listeners read the new
 * consent from the platform.
 */
object ConsentChangedEvent

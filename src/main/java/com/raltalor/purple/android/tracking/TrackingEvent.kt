/*
 * Minimum shape of a trackable event: a key and read-only string parameters.
 */
package com.raltalor.purple.android.tracking

interface TrackingEvent {
    val eventKey: String
    val optionalParameters: Map<String, String>
}

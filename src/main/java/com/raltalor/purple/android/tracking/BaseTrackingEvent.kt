/*
 * Gives each tracking event a fixed key and a mutable string parameter map that callers fill
 * through putOptionalParameter or setAttribute; equality and hashing cover both the key and the
 * parameters.
 */
package com.raltalor.purple.android.tracking

abstract class BaseTrackingEvent(override val eventKey: String) : TrackingEvent {

    override val optionalParameters: MutableMap<String, String> = mutableMapOf()

    fun putOptionalParameter(key: String, value: String) {
        optionalParameters.put(key, value)
    }

    /** The name the web tracking bridge sets its attributes under. */
    fun setAttribute(key: String, value: String) = putOptionalParameter(key, value)

    override fun toString() = "${javaClass.simpleName}{eventKey='$eventKey', optionalParameters=$optionalParameters}"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps events of different subclasses unequal even when their
        // keys and parameters match.
        if (javaClass != other?.javaClass) return false

        other as BaseTrackingEvent

        if (eventKey != other.eventKey) return false
        if (optionalParameters != other.optionalParameters) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventKey.hashCode()
        result = 31 * result + (optionalParameters.hashCode())
        return result
    }
}

package app.logging

import org.slf4j.Marker
import org.slf4j.MarkerFactory

/**
 * [MarkerProvider] represent a simple gateway to [MarkerFactory].
 */
internal object MarkerProvider {

    /**
     * Returns a [Marker] for given name [name].
     */
    fun getMarker(name: String): Marker = MarkerFactory.getMarker(name)
}

/*
 * Listeners contribute key-value maps, and the manager merges the maps of those currently
 * registered into one metadata map.
 */
package metadata

/**
 * Gathers the app's metadata (device id, app and device details, push token, ...) from the parts
 * that hold it, for the pages that ask for it.
 */
interface MetadataManager {

    /**
     * A part of the app that contributes metadata.
     */
    interface MetadataListener {

        /**
         * The key-value pairs this part contributes; none by default.
         */
        fun metadata(): Map<String, String> = emptyMap()
    }

    /**
     * A listener that keeps the default metadata adds no keys.
     */
    fun addMetadataListener(listener: MetadataListener)

    /**
     * Once removed, the listener's pairs are no longer merged into metadata.
     */
    fun removeMetadataListener(listener: MetadataListener)

    /**
     * The metadata of all registered listeners; on a key given by several, the one registered last
     * wins.
     */
    val metadata: Map<String, String>
}

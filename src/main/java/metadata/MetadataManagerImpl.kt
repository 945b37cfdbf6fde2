/*
 * Collects key-value metadata from the registered listeners and merges it into one map, which is
 * built fresh at each read.
 */
package metadata

import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject

class MetadataManagerImpl @Inject constructor() : MetadataManager {

    private val listeners = CopyOnWriteArraySet<MetadataManager.MetadataListener>()

    override fun addMetadataListener(listener: MetadataManager.MetadataListener) {
        listeners.add(listener)
    }

    override fun removeMetadataListener(listener: MetadataManager.MetadataListener) {
        listeners.remove(listener)
    }

    /**
     * Later listeners in the set's insertion order overwrite earlier ones on equal keys. With no
     * listeners the result is an empty map.
     */
    override val metadata: Map<String, String>
        get() = listeners.fold(LinkedHashMap()) { all, listener -> all.apply { putAll(listener.metadata()) } }
}

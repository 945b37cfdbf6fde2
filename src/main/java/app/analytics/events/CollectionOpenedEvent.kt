/*
 * Collection-opened event whose key is built from the type, so "NEWS" gives
 * "NEWS_COLLECTION_OPENED"; the extras are copied in as parameters.
 */
package app.analytics.events

class CollectionOpenedEvent(
    type: String,
    additionalParameters: Map<String, String> = emptyMap()
) : AppEvent(eventKey = "${type}_COLLECTION_OPENED") {

    init {
        additionalParameters.forEach {
            putOptionalParameter(it.key, it.value)
        }
    }
}

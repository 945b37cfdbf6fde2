/*
 * Collection-closed event whose key is built from the type, so "NEWS" gives
 * "NEWS_COLLECTION_CLOSED"; the extras are copied in as parameters.
 */
package app.analytics.events

class CollectionClosedEvent(
    type: String,
    additionalParameters: Map<String, String> = emptyMap()
) : AppEvent(eventKey = "${type}_COLLECTION_CLOSED") {

    init {
        additionalParameters.forEach {
            putOptionalParameter(it.key, it.value)
        }
    }
}

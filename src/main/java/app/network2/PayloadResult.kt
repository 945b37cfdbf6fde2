/*
 * Result carrying an optional id and a string-keyed payload map.
 */
package app.network2

class PayloadResult(
    override val id: String?,
    val payload: Map<String, Any?>
): Result

/*
 * Groups a transaction id with a list of issue ids, and both are required.
 */
package catalog.query

data class ConsumeOptions(
    val transactionId: String,
    val issueIds: List<String>
)

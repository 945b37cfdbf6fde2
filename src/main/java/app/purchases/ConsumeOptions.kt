package app.purchases

/**
 * The issues a consumable purchase unlocks.
 */
data class ConsumeOptions(val issueIds: List<String>)

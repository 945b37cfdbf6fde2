/*
 * Holds a publication's display data together with a sort index, its current issue id and three
 * feature flags. Comparison orders publications by `index` alone. Its properties are exposed as a
 * name-to-value map built from `Property2` entries. Equality adds the scalar fields to
 * `DisplayData`'s check but leaves out the issue, attachment and property lists.
 */
package app.model

import app.model.api.IssueMetadata
import kiosk.Issue

class Publication(
    override val id: String,
    var index: Int,
    val currentIssueId: String,
    val printSubscriptionEnabled: Boolean = false,
    val freeConsumable: Boolean = false,
    val hideInNativeKiosk: Boolean = false,
    displayDescription: String,
    displayName: String,
    thumbnailUrl: String
) : DisplayData(displayDescription, displayName, thumbnailUrl), Comparable<Publication>,
    IssueMetadata {

    /**
     * Serves `displayName` from `DisplayData` as the metadata name.
     */
    override val name get() = displayName

    private val issues: MutableList<Issue> = mutableListOf()

    private val attachments = mutableListOf<Any>()

    private val properties = mutableListOf<Property2>()

    /**
     * The map is rebuilt on every read. With duplicate names the later entry wins: ("a","1") then
     * ("a","2") yields a=2.
     */
    override val propertyMap: Map<String, String>
        get() = properties.map { it.name to it.value }.toMap()

    /**
     * Publications with the same index compare as 0 even when `equals` is false, so sorted sets
     * keyed on this ordering keep only one of them.
     */
    override fun compareTo(other: Publication): Int {
        return when {
            index == other.index -> 0
            index > other.index -> 1
            else -> -1
        }
    }

    /**
     * The private issues, attachments and properties lists are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        if (!super.equals(other)) return false

        other as Publication

        if (id != other.id) return false
        if (index != other.index) return false
        if (currentIssueId != other.currentIssueId) return false
        if (printSubscriptionEnabled != other.printSubscriptionEnabled) return false
        if (freeConsumable != other.freeConsumable) return false
        if (hideInNativeKiosk != other.hideInNativeKiosk) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + index
        result = 31 * result + currentIssueId.hashCode()
        result = 31 * result + printSubscriptionEnabled.hashCode()
        result = 31 * result + freeConsumable.hashCode()
        result = 31 * result + hideInNativeKiosk.hashCode()
        return result
    }

    companion object
}

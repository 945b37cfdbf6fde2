/*
 * Holds a name/value pair that can be tied by id to an issue, publication, subscription or
 * category. Each owner id is optional and set after construction. A random UUID is the id when
 * none is given. Equality, hashing and `toString` all cover the id, name, value and the four owner
 * ids.
 */
package app.model

import java.util.UUID

class Property2(
    var id: String = UUID.randomUUID().toString(),
    var name: String,
    var value: String
) : BaseDatabaseEntity() {

    var issueId: String? = null

    var publicationId: String? = null

    var subscriptionId: String? = null

    var categoryId: String? = null

    /**
     * Creates a fresh UUID on every call, just like the primary constructor's default.
     */
    constructor(name: String,
        value: String) : this(UUID.randomUUID().toString(), name, value)

    /**
     * The id is compared too, so two properties built separately with the same name and value are
     * unequal unless their ids are copied.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Property2

        if (id != other.id) return false
        if (name != other.name) return false
        if (value != other.value) return false
        if (issueId != other.issueId) return false
        if (publicationId != other.publicationId) return false
        if (subscriptionId != other.subscriptionId) return false
        if (categoryId != other.categoryId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (issueId?.hashCode() ?: 0)
        result = 31 * result + (publicationId?.hashCode() ?: 0)
        result = 31 * result + (subscriptionId?.hashCode() ?: 0)
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        return result
    }

    /**
     * Null owner ids are printed as the text `null` by `String.format`.
     */
    override fun toString(): String {
        return String.format(
            "Property{mId='%s', mName='%s', mValue='%s', mIssueId='%s', mPublicationId='%s', mSubscriptionId='%s', mCategoryId='%s'}",
            id, name, value, issueId, publicationId, subscriptionId, categoryId
        )
    }

    companion object
}

package catalog.query

import com.apollographql.apollo3.api.ObjectType

/**
 * Describes the Publication schema object, which lists NodeType.type as its implemented interface.
 */
class PublicationType2 {
    companion object {
        val type = ObjectType("Publication", implements = listOf(
                NodeType.type))
    }
}

/*
 * Exposes an issue's publication id, name and string properties.
 */
package app.model.api

/**
 * What an issue knows of its publication.
 */
interface IssueMetadata {
    val id: String

    val name: String

    val propertyMap: Map<String, String>
}

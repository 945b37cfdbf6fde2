package app.model

/**
 * A category of the kiosk database from before the catalog (table `categories`); a top-level
 * category has no parent.
 */
class Category(
    val id: String,
    val name: String,
    val thumbnailUrl: String,
    val parentId: String?
) : BaseDatabaseEntity()

/*
 * Gives each downloadable part three nullable owner ids, all null until set after construction.
 */
package app.model

/**
 * A downloadable part of the kiosk's content (a content bundle or an asset), stored with the id of
 * the issue, preview issue or promo content it belongs to.
 */
abstract class IssueContent : BaseDatabaseEntity() {

    var issueId: String? = null

    var previewIssueId: String? = null

    var promoContentId: String? = null
}

/*
 * Extension functions that copy the id, version, title, and file name of a kiosk issue or a stored
 * preview issue into a record, and then attach a state that the caller passes in.
 */
package app.catalog

import kiosk.Issue
import kiosk.fileName
import kiosk.title
import app.catalog.db.CatalogPreviewIssueEntity as PreviewIssue
import app.catalog.model.CatalogIssueState

/**
 * The title and fileName here come from extension properties imported from kiosk.
 */
internal fun Issue.toRecord(state: CatalogIssueState) = IssueRecord(
    id = id,
    version = version,
    title = title,
    fileName = fileName,
    state = state
)

internal fun PreviewIssue.toPreviewRecord(previewIssueState: CatalogIssueState) = PreviewIssueRecord(
    id = id,
    version = version,
    title = title,
    fileName = fileName,
    state = previewIssueState
)

/*
 * Builds a message naming a content package's id and its issue state only when invoked; a null
 * issue state prints as null.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.content.manager.database.ContentPackage
import app.issuecontent.IssueState

internal class FillingIssueStateDetailMessage(
    private val contentPackage: ContentPackage,
    private val issueState: IssueState?
) : () -> String {
    override fun invoke() =
        "Filling issue state cache, ${contentPackage.id} -> $issueState"
}

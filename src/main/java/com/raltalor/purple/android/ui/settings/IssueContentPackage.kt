package com.raltalor.purple.android.ui.settings

import com.raltalor.purple.android.content.manager.database.ContentPackage
import kiosk.Issue

/**
 * Wrapper class which associates an [Issue] with a [ContentPackage].
 */
data class IssueContentPackage(
    /**
     * The [Issue] associated with the [contentPackage].
     */
    val issue: Issue,
    /**
     * The [ContentPackage] associated with the [issue].
     */
    val contentPackage: ContentPackage
)

/*
 * Builds, only when invoked, a log line tagged with the package's display name that shows the
 * download state being set.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import kotlin.jvm.functions.Function0

internal class SetDownloadStateLogLambda(private val contentPackage: ContentPackage, private val state: DownloadState) : Function0<String> {

    override fun invoke(): String {
        return "[${contentPackage.displayName}] setDownloadState -> $state"
    }
}

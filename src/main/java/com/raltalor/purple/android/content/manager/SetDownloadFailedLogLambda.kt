/*
 * Builds, only when invoked, a log line tagged with the package's display name that reports the
 * download failure cause passed in at construction.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import kotlin.jvm.functions.Function0

internal class SetDownloadFailedLogLambda(private val contentPackage: ContentPackage, private val cause: DownloadFailureCause) : Function0<String> {

    override fun invoke(): String {
        return "[${contentPackage.displayName}] setDownloadFailed: $cause"
    }
}

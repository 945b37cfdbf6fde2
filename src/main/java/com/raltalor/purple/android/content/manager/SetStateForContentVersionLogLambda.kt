/*
 * Builds, only when invoked, a log line with the package, the target install state and the
 * optional failure cause; a null cause appears as "null" through the string template.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import kotlin.jvm.functions.Function0

internal class SetStateForContentVersionLogLambda(
    private val contentPackage: ContentPackage,
    private val state: PackageInstallState,
    private val cause: DownloadFailureCause?
) : Function0<String> {

    override fun invoke(): String {
        return "setStateForContentVersion($contentPackage, $state, $cause)"
    }
}

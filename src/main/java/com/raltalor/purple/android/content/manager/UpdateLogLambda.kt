/*
 * Builds, only when invoked, a log line tagged with the package's display name that marks an
 * update.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import kotlin.jvm.functions.Function0

internal class UpdateLogLambda(private val contentPackage: ContentPackage) : Function0<String> {
    override fun invoke(): String {
        return "[${contentPackage.displayName}] update"
    }
}

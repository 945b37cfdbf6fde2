/*
 * Joins fixed app and component version strings with the version info of presenters and tracking
 * services into one newline-separated block.
 */
package version

import android.content.Context
import com.raltalor.purple.android.R
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.presenter.ContentPresenter
import com.raltalor.purple.android.tracking.TrackingService

/**
 * The version lines of the app and the components it is built from, one "name: version" a line,
 * as the about screen and the feedback email show them.
 */
object PurpleVersionBlockBuilder {

    fun build(
        context: Context,
        kioskContext: KioskContext,
        presenters: List<ContentPresenter>,
        trackingServices: List<TrackingService>
    ): String {
        // The first three lines come from string resources in this fixed order, each as "name:
        // version (build)", e.g. "App: 2.1 (210)".
        val lines = mutableListOf(
            "${context.getString(R.string.app_name)}: ${context.getString(R.string.appVersionName)} (${context.getString(R.string.appVersionCode)})",
            "Kiosk (${kioskContext.javaClass.simpleName}): ${context.getString(R.string.purple_kiosk_version)} (${context.getString(R.string.purple_kiosk_scm_version)})",
            "PurpleKit: ${context.getString(R.string.purplekit_version)} (${context.getString(R.string.purplekit_scm_version)})"
        )
        // Each presenter's map adds one line per entry, in list order, after the fixed lines; the
        // tracking services follow.
        presenters.flatMap { it.getVersionInfo().entries }.mapTo(lines) { "${it.key}: ${it.value}" }
        trackingServices.mapTo(lines) { "${it.name}: ${it.versionInfo}" }
        // No trailing newline is added. With no presenters and no services, the block is exactly
        // three lines.
        return lines.joinToString("\n")
    }
}

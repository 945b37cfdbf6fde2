/*
 * Maps a fit strategy name to a Scheduler that computes the page scale from the content size and
 * the view size.
 */
package util

import scheduling.DefaultScheduler
import scheduling.Scheduler
import kotlin.math.min

/**
 * The engine's page fitting for a contents fit strategy: "fitHeight" fits the page's height to
 * the view, "fitPage" the whole page; anything else, such as "default" or "fitWidth", the width.
 */
object SchedulerFactory {

    /**
     * Any zero or negative size gives scale 1 instead of an infinite or negative one. Example:
     * content 1000x800 in a 500x600 view gives 600/800 = 0.75 for fitHeight and min(0.5, 0.75) =
     * 0.5 for fitPage. Null takes the default.
     */
    @JvmStatic
    fun createScheduler(contentsFitStrategy: String?): Scheduler = when (contentsFitStrategy) {
        "fitHeight" -> Scheduler { _, contentHeight, _, viewHeight ->
            if (contentHeight > 0 && viewHeight > 0) viewHeight.toFloat() / contentHeight else 1f
        }
        "fitPage" -> Scheduler { contentWidth, contentHeight, viewWidth, viewHeight ->
            if (contentWidth > 0 && contentHeight > 0 && viewWidth > 0 && viewHeight > 0) {
                min(viewWidth.toFloat() / contentWidth, viewHeight.toFloat() / contentHeight)
            } else {
                1f
            }
        }
        else -> DefaultScheduler()
    }
}

/*
 * Resolves a colour resource against the bar's own context and sets it as the indeterminate tint
 * only, so a determinate bar's progress colour stays as it was.
 */
package ui

import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Tints progress bars in a colour of the app.
 */
object ProgressTint {

    /**
     * Does nothing without a progress bar.
     */
    @JvmStatic
    fun tint(progressBar: ProgressBar?, @ColorRes colorRes: Int) {
        progressBar ?: return
        progressBar.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(progressBar.context, colorRes))
    }
}

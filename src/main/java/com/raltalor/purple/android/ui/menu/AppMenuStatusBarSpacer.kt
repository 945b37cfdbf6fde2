/*
 * Blank view whose measured height always equals the status bar height, whatever height its parent
 * asks for; width is measured normally. The height is read again on every measure.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil

class AppMenuStatusBarSpacer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val statusBarHeight: Int
        get() {
            val resources = context.resources

            // getIdentifier returns 0 when the dimen is missing, hence the > 0 check.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")

            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                // Fall back to the default status bar height in dp
                ceil(resources.displayMetrics.density * if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 24f else 25f).toInt()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY))
    }
}

/*
 * @JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * inflated from layouts and also created in code.
 */
package com.raltalor.purple.android.commons.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view for images that are set at run time (from the app's resources): it keeps their
 * aspect ratio within the size its layout gives it.
 */
class DynamicImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    /**
     * adjustViewBounds lets the view resize to the drawable's proportions, and FIT_CENTER scales
     * the whole image inside the bounds.
     */
    init {
        adjustViewBounds = true
        scaleType = ScaleType.FIT_CENTER
    }
}

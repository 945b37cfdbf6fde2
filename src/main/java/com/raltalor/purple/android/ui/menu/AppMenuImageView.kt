/*
 * Frame around a logo image that lets callers size the frame, inset the logo and swap its
 * drawable. logoView is assigned only in onFinishInflate, so setLogoMargins, setImage and
 * clearImage need the view to have been inflated first.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.raltalor.purple.android.commons.view.DynamicImageView
import kotlin.math.max
import app.logging.CompanionBase
import com.raltalor.purple.android.R.id as IdResources

class AppMenuImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ScrimInsetsFrameLayout(context, attrs, defStyle) {

    companion object : CompanionBase()

    lateinit var logoView: DynamicImageView

    override fun onFinishInflate() {
        super.onFinishInflate()
        logoView = requireViewById<DynamicImageView>(IdResources.img_logo)
    }

    /**
     * Top and bottom become this view's own padding, keeping its current left and right padding,
     * while left and right become the logo's margins. The cast throws unless the logo's layout
     * params are FrameLayout.LayoutParams.
     */
    fun setLogoMargins(leftMargin: Int, marginTopDp: Int, rightMargin: Int, marginBottomDp: Int) {
        setPadding(paddingLeft, marginTopDp, paddingRight, marginBottomDp)

        val layoutParams = logoView.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin = leftMargin
        layoutParams.rightMargin = rightMargin
        logoView.layoutParams = layoutParams
    }

    fun setImageHeight(height: Int) {
        val layoutParams = layoutParams
        // Negative heights are clamped, so -5 becomes 0; this needs layout params to already be
        // set on this view.
        layoutParams.height = max(0, height)
        this.layoutParams = layoutParams
    }

    fun clearImage() {
        logoView.setImageDrawable(null)
    }

    fun setImage(drawable: Drawable) {
        logoView.setImageDrawable(drawable)
    }
}

/*
 * Menu row built from a label CheckedTextView with a start icon and a badge CheckedTextView, both
 * inflated into this layout in init. This container shows the checked look in its drawable state
 * only while checkable is set, so a checked row that is not checkable draws unchecked at container
 * level. Icons share one tint list and one square size. Rows without an icon get a transparent
 * square of that size so labels line up.
 */
package com.raltalor.purple.android.ui.menu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.internal.ForegroundLinearLayout
import kotlin.LazyThreadSafetyMode
import com.raltalor.purple.android.R.color as ColorIds
import com.raltalor.purple.android.R.dimen as DimenIds
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds

class AppMenuItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ForegroundLinearLayout(context, attrs, defStyle) {

    companion object {
        /**
         * The extra state merged into this container's drawable state when checked.
         */
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }

    private var checkable: Boolean = false

    private val checkedTextView: CheckedTextView

    private val badgeTextView: CheckedTextView

    /**
     * NONE mode uses no locking, so these lazies must only be read from a single thread.
     */
    private val itemIconTint: ColorStateList? by lazy(LazyThreadSafetyMode.NONE) {
        ContextCompat.getColorStateList(context, ColorIds.appmenu_item_icon_tint)
    }

    private val iconSize: Int by lazy(LazyThreadSafetyMode.NONE) {
        context.resources.getDimensionPixelSize(DimenIds.appmenu_item_icon_size)
    }

    // Transparent placeholder so that texts without an icon stay aligned
    private val emptyIcon: Drawable by lazy(LazyThreadSafetyMode.NONE) {
        ColorDrawable(Color.TRANSPARENT).apply {
            // Uses the same square bounds as real icons, so the label starts at the same offset.
            setImageBounds(this)
        }
    }

    val text: CharSequence
        get() = checkedTextView.text

    val badge: CharSequence
        get() = badgeTextView.text

    var currentMenuItem: AppMenuItem? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.appmenu_item_text, this, true)
        checkedTextView = requireViewById<CheckedTextView>(IdResources.purple_appmenu_item_text)

        LayoutInflater.from(context).inflate(LayoutIds.appmenu_item_badge, this, true)
        badgeTextView = requireViewById<CheckedTextView>(IdResources.purple_appmenu_item_badge)
        applyEmptyIcon()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot because mergeDrawableStates writes state_checked into the
        // array's free space.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checkable && checkedTextView.isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    fun setBadge(count: Int) {
        if (count > 0) {
            // 7 shows "7" and 150 shows "99+"; zero or negative hides the badge but keeps its old
            // text, unlike clearBadge, which empties it.
            badgeTextView.text = if (count > 99) "99+" else count.toString()
            badgeTextView.visibility = View.VISIBLE
        } else {
            badgeTextView.visibility = View.GONE
        }
    }

    fun clearBadge() {
        badgeTextView.text = ""
        badgeTextView.visibility = View.GONE
    }

    fun setCheckable(checkable: Boolean) {
        this.checkable = checkable
        // Makes onCreateDrawableState run again with the new flag.
        refreshDrawableState()
    }

    fun setChecked(checked: Boolean) {
        checkedTextView.isChecked = checked
        // The badge mirrors the label so both pick up checked colors.
        badgeTextView.isChecked = checked
        refreshDrawableState()
    }

    fun setIcon(@DrawableRes iconResId: Int) {
        // If the id does not resolve to a drawable, the current icon stays.
        ContextCompat.getDrawable(context, iconResId)?.let { setIcon(it) }
    }

    fun setIcon(icon: Drawable) {
        var drawable = icon
        // Mutating gives this drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        drawable = DrawableCompat.wrap(drawable).mutate()
        DrawableCompat.setTintList(drawable, itemIconTint)
        setImageBounds(drawable)
        refreshDrawableState()
        // Relative placement puts the icon at the start, which is the left in LTR and the right in
        // RTL.
        TextViewCompat.setCompoundDrawablesRelative(checkedTextView, drawable, null, null, null)
    }

    private fun setImageBounds(drawable: Drawable) {
        drawable.setBounds(0, 0, iconSize, iconSize)
    }

    fun applyEmptyIcon() {
        TextViewCompat.setCompoundDrawablesRelative(checkedTextView, emptyIcon, null, null, null)
    }

    fun setText(text: String?) {
        checkedTextView.text = text
    }

    fun setText(@StringRes resId: Int) {
        checkedTextView.setText(resId)
    }
}

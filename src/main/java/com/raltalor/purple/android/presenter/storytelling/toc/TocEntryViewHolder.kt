/*
 * Binds one table-of-contents node into a TextView. Text is the page label, if not blank, followed
 * by the first available title. In the large style with an icon, the icon is read through the
 * content provider and drawn above the text; unbind clears both.
 */
package com.raltalor.purple.android.presenter.storytelling.toc

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.toc.PageData
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.commons.bundle.NavigationNode
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import content.manager.ContentProvider2

/**
 * One entry of the table of contents: its headline (else its section or short title) and page
 * label; in the large style also its icon from the issue package, above the text.
 */
class TocEntryViewHolder(
    view: View,
    private val provider: ContentProvider2,
    private val config: PageData
) : RecyclerView.ViewHolder(view) {

    /**
     * The item view must itself be a TextView, else construction throws ClassCastException.
     */
    private val textView = view as TextView

    fun bind(node: NavigationNode?) {
        // A null node clears the entry, the same as unbind.
        if (node == null) {
            unbind()
            return
        }
        val headline = ContentBundleUtils.getLocalizedText(node.titles)
            ?: ContentBundleUtils.getLocalizedText(node.sections)
            ?: node.shortTitle
        // With label "12" and headline "Sport" the text is "12  Sport"; a blank label gives
        // "Sport", and with neither the text is empty.
        textView.text = listOfNotNull(node.pageLabel?.takeIf { it.isNotBlank() }, headline).joinToString("  ")
        val iconUrl = node.iconUrl
        // The icon needs all three: the LARGE style, large style being available, and a non-blank
        // icon url.
        if (config.tocStyle == TocStyle.LARGE && config.isLargeStyleAvailable && !iconUrl.isNullOrBlank()) {
            // Any failure while opening or decoding leaves the bitmap null, so the entry still
            // shows its text without an icon.
            val bitmap = runCatching { provider.openFile(iconUrl)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
            if (bitmap != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, BitmapDrawable(textView.resources, bitmap), null, null)
            }
        }
    }

    fun unbind() {
        // Clearing text and all compound drawables leaves a recycled view with nothing from its
        // previous entry.
        textView.text = null
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
}

/*
 * Binds an ImageMenuItem into an AppMenuImageView inflated from a layout. It sets top padding,
 * background colour, image height and logo margins, then loads the image file in a coroutine.
 * Status bar height and theme padding are looked up lazily, once per holder, and reused across
 * binds. displayItem calls super.bind first, and it clears the image so that a missing or failed
 * image leaves the view empty.
 */
package com.raltalor.purple.android.ui.menu

import com.raltalor.purple.android.commons.utils.ActivityUtils
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.ColorParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.CompanionBase
import com.raltalor.purple.android.R
import app.storage.AppResourcesManager
import app.platform.dpToPx
import util.resolveFile

internal class ImageMenuItemHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val appResourcesManager: AppResourcesManager,
) : MenuItemHolder<ImageMenuItem>(inflate(layoutInflater, parent)) {

    companion object : CompanionBase() {
        fun inflate(
            layoutInflater: LayoutInflater,
            parent: ViewGroup?,
        ): View {
            return layoutInflater.inflate(R.layout.layout_ia_menu_image, parent, false)
        }
    }

    private val imageView = itemView as AppMenuImageView

    /**
     * Looked up by name among the android package's dimen resources; it is 0 when the platform has
     * no such resource.
     */
    private val statusBarHeight: Int by lazy {
        val context = itemView.context
        @SuppressLint("InternalInsetResource", "DiscouragedApi")
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * This theme value is used as the top and bottom logo margin whenever the model leaves that
     * padding null.
     */
    private val listPreferredItemPadding: Int by lazy {
        val context = itemView.context
        ActivityUtils.resolveDimension(context, android.R.attr.listPreferredItemPaddingLeft)
    }

    fun displayItem(item: ImageMenuItem) {
        super.bind(item)
        val context = imageView.context
        val model = item.getModel()

        // Only the top padding changes: it is the status bar height when the item asks for it, and
        // 0 otherwise.
        imageView.setPadding(
            imageView.paddingLeft,
            if (item.getAddTopPadding()) {
                statusBarHeight
            } else {
                0
            },
            imageView.paddingRight,
            imageView.paddingBottom,
        )

        imageView.clearImage()

        // A null background colour gives a transparent background.
        val parsedColor = model.backgroundColor?.let { ColorParser.parseColor(it) } ?: Color.TRANSPARENT
        imageView.setBackgroundColor(parsedColor)

        val paddingTop = model.paddingTop?.dpToPx(context) ?: listPreferredItemPadding
        val paddingBottom = model.paddingBottom?.dpToPx(context) ?: listPreferredItemPadding
        // Model dp values go through dpToPx before they reach the view.
        val height = model.height.dpToPx(context)
        imageView.setImageHeight(height)
        imageView.setLogoMargins(
            leftMargin = model.paddingLeft.dpToPx(context),
            marginTopDp = paddingTop,
            rightMargin = model.paddingRight.dpToPx(context),
            marginBottomDp = paddingBottom,
        )

        val imageUrl = model.url
        if (imageUrl.isNullOrBlank().not()) {
            // The file is resolved and decoded on Dispatchers.IO, and the drawable is set after
            // withContext returns, in the scope's own context.
            scope.launch {
                try {
                    val drawable = withContext(Dispatchers.IO) {
                        resolveFile(context, appResourcesManager.getFile(imageUrl!!))?.path?.let {
                            BitmapDrawable.createFromPath(it)
                        }
                    }

                    // A null drawable means the file did not resolve or could not be decoded.
                    if (drawable != null) {
                        imageView.setImage(drawable)
                    } else {
                        imageView.clearImage()
                    }
                } catch (e: Exception) {
                    logger.error(e) { "Error loading image: ${e.message}" }
                    imageView.clearImage()
                }
            }
        } else {
            // With a null or blank url, no load starts and the view stays without an image.
            imageView.clearImage()
        }
    }
}

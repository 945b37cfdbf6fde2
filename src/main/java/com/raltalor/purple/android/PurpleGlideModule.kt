/*
 * Sets Glide's app-wide default request options: one placeholder drawable serves for loading,
 * error and null-model fallback, and decoding prefers RGB_565.
 */
package com.raltalor.purple.android

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.raltalor.purple.android.R.drawable as DrawableIds

class PurpleGlideModule : AppGlideModule() {
  override fun applyOptions(context: Context, builder: GlideBuilder) {
    val requestOptions = RequestOptions()
      .error(DrawableIds.placeholder)
      .fallback(DrawableIds.placeholder)
      .placeholder(DrawableIds.placeholder)
      .format(DecodeFormat.PREFER_RGB_565)
    // Disallowing hardware bitmaps keeps decoded bitmaps software-backed for every request that
    // uses these defaults.
    builder.setDefaultRequestOptions(requestOptions.disallowHardwareConfig())
  }
}

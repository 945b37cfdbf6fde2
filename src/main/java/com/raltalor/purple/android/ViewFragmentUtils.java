/*
 * Gets Glide's request manager for the view's fragment or activity, cast to AppRequestManager.
 */
package com.raltalor.purple.android;

import android.view.View;

import com.bumptech.glide.Glide;

public final class ViewFragmentUtils {

   private ViewFragmentUtils() {
   }

   public static AppRequestManager getFragmentFor(View view) {
      return (AppRequestManager) Glide.with(view);
   }

}

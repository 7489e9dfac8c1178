/*
 * Static check that a view is attached, visible along its whole parent chain and of positive width
 * and height; failing any one test makes it not viewable.
 */
package com.norlerio.library.sdk.core.utils;

import android.view.View;

/** Helpers on views. */
public final class ViewUtils {
   private ViewUtils() {
   }

   /** Whether the view is attached to a window, shown and not of zero size. */
   public static boolean isViewable(View view) {
      return view.isAttachedToWindow() && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
   }
}

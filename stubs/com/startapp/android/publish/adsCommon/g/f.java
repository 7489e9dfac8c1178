// Stand-in for StartApp's internal provider (obfuscated class f) of the walker over the root views
// of the attached StartApp Banners.
package com.startapp.android.publish.adsCommon.g;

import android.view.View;

import com.norlerio.library.sdk.core.walking.ViewWalker;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;

public final class f {
   /** A walker over the root views of the attached banners, without duplicates. */
   public ViewWalker a() {
      ArrayList<View> roots = new ArrayList<>();
      for(Banner banner : Banner.getAttachedBanners()) {
         View root = banner.getRootView();
         if(!roots.contains(root)) {
            roots.add(root);
         }
      }
      return new ViewWalker(roots);
   }
}

// Stand-in for StartApp's internal cache of tracked ad views (obfuscated class a_2), over the
// StartApp Banners attached to a window.
package com.startapp.android.publish.adsCommon.j;

import android.view.View;
import android.view.ViewParent;

import com.norlerio.library.sdk.core.tracking.WalkFlag;
import com.norlerio.library.sdk.core.utils.ViewUtils;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class a_2 {
   private final HashMap<View, String> banners = new HashMap<>();
   private final HashMap<View, ArrayList<String>> holders = new HashMap<>();
   private final HashSet<String> shown = new HashSet<>();
   private final HashSet<String> hidden = new HashSet<>();
   private int reached;

   /** Gathers the attached banners, split into shown and not shown, and the views that hold them. */
   public void d() {
      for(Banner banner : Banner.getAttachedBanners()) {
         String id = banner.getBannerId();
         this.banners.put(banner, id);
         (ViewUtils.isViewable(banner) ? this.shown : this.hidden).add(id);
         for(ViewParent parent = banner.getParent(); parent instanceof View; parent = parent.getParent()) {
            ArrayList<String> ids = this.holders.get(parent);
            if(ids == null) {
               ids = new ArrayList<>();
               this.holders.put((View)parent, ids);
            }
            ids.add(id);
         }
      }
   }

   /** The ids of the gathered banners shown on screen. */
   public HashSet<String> b() {
      return this.shown;
   }

   /** The ids of the gathered banners attached but not shown. */
   public HashSet<String> c() {
      return this.hidden;
   }

   /** ROOT for a view that is or holds a gathered banner, IGNORED otherwise. */
   public int c(View view) {
      return this.banners.containsKey(view) || this.holders.containsKey(view) ? WalkFlag.ROOT : WalkFlag.IGNORED;
   }

   /** The banner's id, null for any other view. */
   public String a(View view) {
      return this.banners.get(view);
   }

   /** The ids of the gathered banners inside the view, null when none. */
   public ArrayList<String> b(View view) {
      return this.holders.get(view);
   }

   /** Counts a banner the walk reached. */
   public void f() {
      ++this.reached;
   }

   /** Drops what d() gathered. */
   public void e() {
      this.banners.clear();
      this.holders.clear();
      this.shown.clear();
      this.hidden.clear();
      this.reached = 0;
   }
}

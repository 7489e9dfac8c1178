/*
 * Static helpers that build and finish the JSON state tree of a view walk: children go into a
 * lazily created childViews array, ad ids go under fixed keys, completeTree sizes a root from its
 * children, and put wraps every write.
 */
package com.norlerio.library.sdk.core.utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Helpers on the JSON states of a view walk. */
public final class JsonUtils {
   public static final String CHILD_VIEWS = "childViews";
   public static final String AD_ID = "adId";
   public static final String AD_IDS = "adIds";

   private JsonUtils() {
   }

   /** Adds the child's state to the parent's "childViews" list. */
   public static void addChild(JSONObject parent, JSONObject child) {
      // The array is created and attached on the first child only, so a parent with no children
      // has no childViews key at all.
      JSONArray children = parent.optJSONArray(CHILD_VIEWS);
      if(children == null) {
         children = new JSONArray();
         put(parent, CHILD_VIEWS, children);
      }
      children.put(child);
   }

   /** Puts the ad view's id on its state. */
   public static void putViewId(JSONObject state, String id) {
      put(state, AD_ID, id);
   }

   /** Puts the ids of the ads a view holds on its state. */
   public static void putIdList(JSONObject state, List<String> ids) {
      put(state, AD_IDS, new JSONArray(ids));
   }

   /** Gives the root's state the rectangle that covers its children. */
   public static void completeTree(JSONObject state) {
      JSONArray children = state.optJSONArray(CHILD_VIEWS);
      if(children == null || children.length() == 0) {
         return;
      }
      // Starting at the opposite extremes lets the first child set all four bounds; the empty case
      // returned above, so these sentinels are never written.
      int left = Integer.MAX_VALUE;
      int top = Integer.MAX_VALUE;
      int right = Integer.MIN_VALUE;
      int bottom = Integer.MIN_VALUE;
      for(int i = 0; i < children.length(); ++i) {
         JSONObject child = children.optJSONObject(i);
         // A missing key counts as 0 under optInt. Example: children at x 10, y 20, 30 by 40 and x
         // 5, y 50, 10 by 10 give left 5, top 20, right 40, bottom 60, so the root gets x 5, y 20,
         // width 35, height 40.
         int x = child.optInt("x");
         int y = child.optInt("y");
         left = Math.min(left, x);
         top = Math.min(top, y);
         right = Math.max(right, x + child.optInt("width"));
         bottom = Math.max(bottom, y + child.optInt("height"));
      }
      put(state, "x", left);
      put(state, "y", top);
      put(state, "width", right - left);
      put(state, "height", bottom - top);
   }

   /** JSONObject.put without the checked exception (it throws only on a null name). */
   public static void put(JSONObject object, String name, Object value) {
      try {
         object.put(name, value);
      } catch(JSONException e) {
         // Rethrown unchecked so callers need no try block.
         throw new IllegalArgumentException(e);
      }
   }
}

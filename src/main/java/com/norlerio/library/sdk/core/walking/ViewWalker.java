/*
 * Walks view trees one level per call: walkChildren hands each child to a Visitor along with this
 * walker and the parent's state, and the visitor goes deeper by calling walkChildren again;
 * getViewState gives each visited view its screen rectangle as JSON.
 */
package com.norlerio.library.sdk.core.walking;

import android.view.View;
import android.view.ViewGroup;

import com.norlerio.library.sdk.core.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/** Walks the view trees under a set of root views, handing each child to a Visitor. */
public final class ViewWalker {
   private final List<View> roots;

   /** Gets each view the walk reaches, with the walker and the state of its parent. */
   public interface Visitor {
      void trackView(View view, ViewWalker walker, JSONObject parentState);
   }

   public ViewWalker(List<View> roots) {
      this.roots = roots;
   }

   /** The view's rectangle on screen; for null, the root's state (an empty rectangle at 0, 0). */
   public JSONObject getViewState(View view) {
      JSONObject state = new JSONObject();
      // Stays at 0, 0 for a null view, which is how the root state gets its empty rectangle at the
      // origin.
      int[] location = new int[2];
      int width = 0;
      int height = 0;
      if(view != null) {
         view.getLocationOnScreen(location);
         width = view.getWidth();
         height = view.getHeight();
      }
      JsonUtils.put(state, "x", location[0]);
      JsonUtils.put(state, "y", location[1]);
      JsonUtils.put(state, "width", width);
      JsonUtils.put(state, "height", height);
      return state;
   }

   /**
    * Hands each child of the view (for null, each root view) to the visitor with the given state
    * as parent state. Every walked view is walked the same way, so root changes nothing here.
    */
   public void walkChildren(View view, JSONObject state, Visitor visitor, boolean root) {
      // A null view starts the walk at the configured roots; a view that is not a ViewGroup has no
      // children, so nothing is visited.
      if(view == null) {
         for(View rootView : this.roots) {
            visitor.trackView(rootView, this, state);
         }
      } else if(view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)view;
         for(int i = 0; i < group.getChildCount(); ++i) {
            visitor.trackView(group.getChildAt(i), this, state);
         }
      }
   }
}

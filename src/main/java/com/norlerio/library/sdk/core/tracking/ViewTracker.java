/*
 * Walks a view tree on the main thread at a fixed interval and passes its JSON state to an
 * ImpressionReporter. startPolling makes a main-looper handler that runs walkRunnable at once and
 * pollRunnable after 200 ms, and each pollRunnable posts another walk and reschedules itself;
 * stopPolling removes pollRunnable and drops the handler, ending the cycle. During a walk the
 * single static instance serves as the walker's visitor, so trackView is called for each child
 * view.
 */
package com.norlerio.library.sdk.core.tracking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.adsCommon.g.f;
import com.norlerio.library.sdk.core.Clock;
import com.norlerio.library.sdk.core.tracking.output.ReporterSink;
import com.norlerio.library.sdk.core.utils.JsonUtils;
import com.norlerio.library.sdk.core.utils.ViewUtils;
import com.norlerio.library.sdk.core.walking.ViewWalker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ViewTracker implements ViewWalker.Visitor {
   /**
    * Non-null only while polling is active; pollRunnable checks it, so clearing it stops the next
    * reschedule.
    */
   private static Handler pollHandler;
   private List<Object> observers;
   private com.startapp.android.publish.adsCommon.j.a_2 viewCache;
   private f walkerProvider;
   private int viewCount;
   private double startTime;
   private final ImpressionReporter reporter;
   private static Handler mainHandler = new Handler(Looper.getMainLooper());
   private static ViewTracker instance = new ViewTracker();
   // Walks the tracked view tree once and hands the result to the reporter.
   private static final Runnable walkRunnable = new Runnable() {
      public final void run() {
         ViewTracker tracker = getInstance();
         // Counters are reset at the start of each walk; trackView then adds one to viewCount for
         // each view it records.
         tracker.viewCount = 0;
         tracker.startTime = Clock.currentTime();
         tracker.viewCache.d();
         double time = Clock.currentTime();
         ViewWalker walker = tracker.walkerProvider.a();
         JSONObject state;
         if(tracker.viewCache.c().size() > 0) {
            state = walker.getViewState(null);
            tracker.reporter.reportEmptyTree(state, tracker.viewCache.c(), time);
         }

         // A full tree walk runs only when viewCache.b() is non-empty; otherwise the reporter is
         // cleared.
         if(tracker.viewCache.b().size() > 0) {
            state = walker.getViewState(null);
            // WalkFlag.ROOT makes walkView pass true as the last argument of walkChildren, marking
            // the top level.
            tracker.walkView(null, walker, state, WalkFlag.ROOT);
            JsonUtils.completeTree(state);
            tracker.reporter.reportTree(state, tracker.viewCache.b(), time);
         } else {
            tracker.reporter.clear();
         }

         tracker.viewCache.e();
         if(tracker.observers.size() > 0) {
            Iterator<Object> iterator = tracker.observers.iterator();

            while(iterator.hasNext()) {
               Object observer = iterator.next();
            }

         }
      }
   };
   // Schedules a walk and reschedules itself every 200 ms while polling is active.
   private static final Runnable pollRunnable = new Runnable() {
      public final void run() {
         if(ViewTracker.pollHandler != null) {
            ViewTracker.pollHandler.post(ViewTracker.walkRunnable);
            ViewTracker.pollHandler.postDelayed(ViewTracker.pollRunnable, 200L);
         }

      }
   };

   ViewTracker() {
      this.observers = new ArrayList<>();
      this.viewCache = new com.startapp.android.publish.adsCommon.j.a_2();
      this.walkerProvider = new f();
      this.reporter = new ImpressionReporter(new ReporterSink());
   }

   /**
    * Only the first call starts the cycle; while pollHandler is set, further calls do nothing, so
    * two 200 ms loops never run at once.
    */
   public static void startPolling() {
      if(pollHandler == null) {
         pollHandler = new Handler(Looper.getMainLooper());
         pollHandler.post(walkRunnable);
         pollHandler.postDelayed(pollRunnable, 200L);
      }
   }

   /**
    * Clearing the reporter is posted to the main looper, the same thread the walks run on.
    */
   public final void reset() {
      stopPolling();
      this.observers.clear();
      mainHandler.post(new Runnable() {
         public final void run() {
            ViewTracker.this.reporter.clear();
         }
      });
   }

   @Override
   public final void trackView(View view, ViewWalker walker, JSONObject parentState) {
      // Views that fail ViewUtils.isViewable or get WalkFlag.IGNORED add nothing to the state and
      // are not counted.
      if(ViewUtils.isViewable(view)) {
         int flag = this.viewCache.c(view);
         if(flag != WalkFlag.IGNORED) {
            JSONObject state = walker.getViewState(view);
            JsonUtils.addChild(parentState, state);
            String viewId = this.viewCache.a(view);
            // When viewCache.a(view) returns an id, the view is written with that id and its
            // children are not walked; otherwise its id list is attached and the walk recurses.
            if(viewId != null) {
               JsonUtils.putViewId(state, viewId);
               this.viewCache.f();
            } else {
               ArrayList<String> ids = this.viewCache.b(view);
               if(ids != null) {
                  JsonUtils.putIdList(state, ids);
               }

               this.walkView(view, walker, state, flag);
            }

            ++this.viewCount;
         }
      }
   }

   public static ViewTracker getInstance() {
      return instance;
   }

   private void walkView(View view, ViewWalker walker, JSONObject state, int flag) {
      walker.walkChildren(view, state, this, flag == WalkFlag.ROOT);
   }

   public static void stop() {
      stopPolling();
   }

   private static void stopPolling() {
      if(pollHandler != null) {
         pollHandler.removeCallbacks(pollRunnable);
         pollHandler = null;
      }

   }
}

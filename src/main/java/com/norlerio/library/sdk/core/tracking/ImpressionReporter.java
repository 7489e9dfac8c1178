/*
 * Builds one report per ad id, each holding a timestamp and the state tree, and passes it to the
 * ReporterSink, which keeps the last one per id; both public report methods take the same path.
 */
package com.norlerio.library.sdk.core.tracking;

import com.norlerio.library.sdk.core.tracking.output.ReporterSink;
import com.norlerio.library.sdk.core.utils.JsonUtils;

import java.util.HashSet;

import org.json.JSONObject;

/** Turns the states of a walk into one report per ad id and hands them to the sink. */
public final class ImpressionReporter {
   private final ReporterSink sink;

   public ImpressionReporter(ReporterSink sink) {
      this.sink = sink;
   }

   /** Reports the walked tree for each ad id shown on screen. */
   public void reportTree(JSONObject state, HashSet<String> ids, double time) {
      report(state, ids, time);
   }

   /** Reports the given (unwalked, childless) root state for each tracked ad id not shown. */
   public void reportEmptyTree(JSONObject state, HashSet<String> ids, double time) {
      report(state, ids, time);
   }

   /** Drops what was reported. */
   public void clear() {
      this.sink.clear();
   }

   private void report(JSONObject state, HashSet<String> ids, double time) {
      // An empty id set sends nothing; each id gets its own report object, but all of them hold
      // the same state object, so a later edit to it shows in every report.
      for(String id : ids) {
         JSONObject report = new JSONObject();
         JsonUtils.put(report, "timestamp", time);
         JsonUtils.put(report, "tree", state);
         this.sink.report(id, report);
      }
   }
}

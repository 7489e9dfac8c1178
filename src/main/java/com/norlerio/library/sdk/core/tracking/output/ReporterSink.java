/*
 * Stores reports in memory by ad id and mirrors each one to the Android log under the ViewTracker
 * tag.
 */
package com.norlerio.library.sdk.core.tracking.output;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Where reports go: keeps the last report of each ad id and writes each report to the log. */
public final class ReporterSink {
   public static final String TAG = "ViewTracker";
   private final Map<String, JSONObject> lastReports = new HashMap<>();

   /** Keeps the report as the last of the ad id and logs it as "report ID: JSON". */
   public void report(String id, JSONObject report) {
      // A second report for the same id replaces the first; clear later empties the map but cannot
      // take back lines already logged.
      this.lastReports.put(id, report);
      Log.i(TAG, "report " + id + ": " + report);
   }

   /** Drops the kept reports. */
   public void clear() {
      this.lastReports.clear();
   }
}

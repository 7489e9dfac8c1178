/*
 * Gives the current wall-clock time in milliseconds since the epoch, widened from long to double
 * for report timestamps.
 */
package com.norlerio.library.sdk.core;

/** The library's clock. */
public final class Clock {
   private Clock() {
   }

   /** The time now, in milliseconds. */
   public static double currentTime() {
      return System.currentTimeMillis();
   }
}

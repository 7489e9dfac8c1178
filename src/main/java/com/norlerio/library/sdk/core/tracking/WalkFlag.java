/*
 * Int constants for the two outcomes a view can get in a walk; the private constructor keeps the
 * class from being instantiated.
 */
package com.norlerio.library.sdk.core.tracking;

/** The flags the view cache gives a view during a walk. */
public final class WalkFlag {
   /** The view is or holds a tracked ad view: it is walked. */
   public static final int ROOT = 0;
   /** The view holds no tracked ad view: it is skipped. */
   public static final int IGNORED = 1;

   private WalkFlag() {
   }
}

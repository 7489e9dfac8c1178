/*
 * Checks that ViewTracker logs repeated reports, under its own tag, for a Banner laid into an
 * activity. A shown banner is reported with its rectangle and a hidden one with an empty
 * rectangle. stop() ends the reports and startPolling() brings them back. The test never registers
 * the banner, so it relies on tracking starting on its own. Time moves on the main looper's clock
 * through idleFor, not by waiting, and tearDown resets the tracker's shared instance.
 */
package com.mibelix.iptvonline;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.norlerio.library.sdk.core.tracking.ViewTracker;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewTrackerTest {

    @After
    public void tearDown() {
        ViewTracker.getInstance().reset();
    }

    /** The messages of the reports on the banner that the main looper logs in the given time. */
    private static List<String> reportsAfter(long millis, String id) {
        // Clearing first keeps reports from earlier spans out of the result.
        ShadowLog.clear();
        // Moves the looper's clock on by millis and runs all that falls due, so each periodic
        // report in that span is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return ShadowLog.getLogsForTag("ViewTracker").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("report " + id + ": ")).collect(Collectors.toList());
    }

    /** A shown banner is reported with its rectangle, a hidden one empty; stop ends it. */
    @Test
    public void reportsTrackedBannersUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        Banner banner = new Banner(activity);
        // The 300 by 50 params give the width and height expected below; x and y are 0 at the
        // layout's top left.
        layout.addView(banner, new FrameLayout.LayoutParams(300, 50));
        activity.setContentView(layout);
        String id = banner.getBannerId();

        List<String> reports = reportsAfter(600, id);
        // Two or more reports within 600 ms show that they repeat.
        assertTrue(reports.size() >= 2);
        String last = reports.get(reports.size() - 1);
        assertTrue(last, last.contains("{\"x\":0,\"y\":0,\"width\":300,\"height\":50,\"adId\":\"" + id + "\"}"));

        banner.setVisibility(View.INVISIBLE);
        reports = reportsAfter(400, id);
        last = reports.get(reports.size() - 1);
        // Once hidden, the tree holds an all-zero rectangle and no adId.
        assertTrue(last, last.endsWith("\"tree\":{\"x\":0,\"y\":0,\"width\":0,\"height\":0}}"));

        ViewTracker.stop();
        // Reports in the first 200 ms after stop are read and ignored; the next full second must
        // bring none.
        reportsAfter(200, id);
        assertEquals(0, reportsAfter(1000, id).size());

        // reset() then startPolling() resume reports on the same banner.
        ViewTracker.getInstance().reset();
        ViewTracker.startPolling();
        assertTrue(reportsAfter(400, id).size() > 0);
    }
}

package com.mibelix.iptvonline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mibelix.iptvonline.activity.MainActivity;
import com.mibelix.iptvonline.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    private static Intent nextActivity(final StartActivity activity) throws Exception {
        TestSupport.waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null
                || activity.isFinishing());
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Job 1: the splash counts the launch, downloads the configuration and opens MainActivity. */
    @Test
    public void startOpensMainActivityWithTheConfiguration() throws Exception {
        TestSupport.serve();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent intent = nextActivity(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("configuracion").contains("\"urlHelp\":\"help.html\""));
        assertEquals(1, activity.getSharedPreferences(activity.getString(R.string.preference_file),
                Context.MODE_PRIVATE).getInt("rate_key", 0));
    }
}

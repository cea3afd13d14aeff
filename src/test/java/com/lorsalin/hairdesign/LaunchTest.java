/*
 * Walks the first start of the app: StartActivity shows the privacy dialog, and accepting it
 * finishes StartActivity and starts LauncherActivity, which finishes in turn and opens
 * MainActivity with its three home tabs. A second StartActivity built in the same test finishes at
 * once and goes straight to LauncherActivity, so the acceptance outlives the activity instance.
 * Declining finishes the start page and starts nothing.
 */
package com.lorsalin.hairdesign;

import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorsalin.hairdesign.activity.LauncherActivity;
import com.lorsalin.hairdesign.activity.MainActivity;
import com.lorsalin.hairdesign.activity.MineActivity;
import com.lorsalin.hairdesign.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorsalin.hairdesign.TestSupport.follow;
import static com.lorsalin.hairdesign.TestSupport.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void acceptingThePrivacyTermsOpensTheHomeTabsAndTheNextStartSkipsTheDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tapInDialog("同意");
        assertTrue(start.isFinishing());
        // follow throws AssertionError if the page started last is not a LauncherActivity.
        LauncherActivity launcher = follow(start, LauncherActivity.class);
        assertTrue(launcher.isFinishing());
        MainActivity main = follow(launcher, MainActivity.class);

        SlidingTabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐", tabs.getTitleView(0).getText().toString());
        assertEquals("女生发型", tabs.getTitleView(1).getText().toString());
        assertEquals("男生发型", tabs.getTitleView(2).getText().toString());
        // The top bar's right image opens MineActivity; follow fails if anything else was started.
        main.findViewById(R.id.top_bar_right_image).performClick();
        follow(main, MineActivity.class);

        // No dialog is answered here, so finishing on setup alone shows that the earlier
        // acceptance was kept.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(again.isFinishing());
        follow(again, LauncherActivity.class);
    }

    @Test
    public void decliningThePrivacyTermsClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tapInDialog("不同意");
        assertTrue(start.isFinishing());
        // Declining must leave the started-activity queue empty.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}

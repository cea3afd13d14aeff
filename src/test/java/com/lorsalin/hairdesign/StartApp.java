/*
 * It asserts through TestSupport.follow as it goes, so if a page other than the expected one is
 * started, an AssertionError stops the printout at that step.
 */
package com.lorsalin.hairdesign;

import android.app.Activity;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorsalin.hairdesign.activity.LauncherActivity;
import com.lorsalin.hairdesign.activity.MainActivity;
import com.lorsalin.hairdesign.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in Robolectric, its host here (not a test: README's start command runs it). It
 * launches StartActivity as a new user, accepts the privacy dialog, follows the pages it opens
 * and prints each one, with the home tabs' titles.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(start);
        System.out.println("  privacy dialog shown: tapping 同意");
        TestSupport.tapInDialog("同意");
        LauncherActivity launcher = TestSupport.follow(start, LauncherActivity.class);
        print(launcher);
        MainActivity main = TestSupport.follow(launcher, MainActivity.class);
        print(main);
        SlidingTabLayout tabs = main.findViewById(R.id.tab_layout);
        // The titles are read from the SlidingTabLayout's own title views, so they are the texts
        // as shown on screen.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  tab " + i + ": " + tabs.getTitleView(i).getText());
        }
    }

    private static void print(Activity activity) {
        // StartActivity and LauncherActivity print as finished, because each of them finishes once
        // it starts the next page.
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
    }
}

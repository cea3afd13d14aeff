/*
 * Robolectric tests for the ad layer. They cover the banner and its removal through a dislike
 * reason, no banner for VIP users, the counter that shows one interstitial in nine page openings,
 * and the interval gate in front of ad-guarded actions. They also cover what happens when ad slots
 * fail to load and the VIP gate on the try-on page. Setup resets shared state, grants image
 * reading and puts a gray photo into the media store. Tests that register this instance on
 * EventBus count AdDialogCloseEvent posts in skips.
 */
package com.lorsalin.hairdesign;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.lorsalin.hairdesign.activity.MainActivity;
import com.lorsalin.hairdesign.activity.PickerMediaActivity;
import com.lorsalin.hairdesign.activity.edit.EditActivity;
import com.lorsalin.hairdesign.activity.edit.HairstyleActivity;
import com.lorsalin.hairdesign.activity.edit.PreviewActivity;
import com.lorsalin.hairdesign.base.AdBaseActivity;
import com.lorsalin.hairdesign.base.AdConfig;
import com.lorsalin.hairdesign.base.AdDialogCloseEvent;
import com.lorsalin.hairdesign.base.AdManager;
import com.lorsalin.hairdesign.common.UserManager;
import com.lorsalin.hairdesign.loginAndVip.model.User;
import com.lorsalin.hairdesign.loginAndVip.ui.RegisterActivity;
import com.lorsalin.hairdesign.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static com.lorsalin.hairdesign.TestSupport.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private String photo;
    /**
     * Only rises in tests that register this instance on the default EventBus.
     */
    private int skips;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        photo = TestSupport.photo(40, 30, Color.GRAY);
        TestSupport.mediaStore(photo);
    }

    /**
     * With the default thread mode EventBus calls this on the posting thread, so skips is current
     * as soon as a page's setup returns.
     */
    @Subscribe
    public void onSkipped(AdDialogCloseEvent event) {
        skips++;
    }

    /**
     * Reads AdBaseActivity's private pendingDialog flag through reflection, to check that a page
     * told of a skip keeps no dialog waiting to show.
     */
    private static boolean pendingDialog(AdBaseActivity page) throws Exception {
        Field field = AdBaseActivity.class.getDeclaredField("pendingDialog");
        field.setAccessible(true);
        return field.getBoolean(page);
    }

    /**
     * Each call builds a fresh EditActivity on the seeded photo, and each build counts as one page
     * opening for the interstitial counter.
     */
    private EditActivity edit() {
        return Robolectric.buildActivity(EditActivity.class, new Intent(App.getContext(), EditActivity.class).putExtra("paramsPath", photo)).setup().get();
    }

    @Test
    public void theBannerIsPlacedAndADislikeReasonRemovesIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup container = controller.get().findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());

        // The × tag opens the dislike dialog with four reasons; picking index 2, 屏蔽该广告主, must
        // remove the banner and close the dialog.
        TestSupport.tapText(container, "×");
        ListView reasons = TestSupport.latestDialog().findViewById(R.id.lv_dislike_custom);
        assertEquals(4, reasons.getAdapter().getCount());
        assertEquals("屏蔽该广告主", ((FilterWord) reasons.getAdapter().getItem(2)).getName());
        reasons.performItemClick(null, 2, 2);
        assertEquals(0, container.getChildCount());
        assertFalse(TestSupport.latestDialog().isShowing());

        AdManager manager = AdManager.getInstance();
        // Destroying the page that holds the banner drops the AdManager singleton, so getInstance
        // afterwards returns a new instance.
        controller.destroy();
        assertNotSame(manager, AdManager.getInstance());
    }

    @Test
    public void aVipUserGetsNoBanner() {
        UserManager.getInstance().login(new User("1", "vip", "vip", true));
        assertEquals(0, ((ViewGroup) edit().findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void oneInterstitialInNineIsShownAndOnlyTheAskingPageIsToldOfASkip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().register(this);
        AdConfig.downloadMode = 1;
        // The first opening shows the interstitial: no skip is posted and the counter becomes 1.
        edit();
        assertEquals(0, skips);
        assertEquals(1, AdConfig.interstitialCounter);
        // Trace: the next eight openings each post a skip, taking skips from 1 to 8, and the ninth
        // opening overall wraps the counter to 0; none of these pages keeps a pending dialog.
        for (int i = 1; i <= 8; i++) {
            EditActivity skipped = edit();
            assertEquals(i, skips);
            assertFalse(pendingDialog(skipped));
        }
        assertEquals(0, AdConfig.interstitialCounter);
        // The skip events leave MainActivity, which asked for no ad, without a pending dialog
        // either.
        assertFalse(pendingDialog(main));
        // The tenth opening shows the ad again: skips stays 8 and the counter returns to 1, giving
        // one interstitial per nine openings.
        edit();
        assertEquals(8, skips);
        assertEquals(1, AdConfig.interstitialCounter);
    }

    @Test
    public void theIntervalGateShowsAnAdThenPassesForTwoMinutes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreviewActivity other = Robolectric.buildActivity(PreviewActivity.class, new Intent(App.getContext(), PreviewActivity.class).putExtra("paramsPath", photo)).setup().get();
        main.findViewById(R.id.qib_edit).performClick();
        // The dialog in front of this action offers no skip, so the ad has to be watched.
        assertNull(TestSupport.findText(TestSupport.latestDialog().getWindow().getDecorView(), "跳过"));
        tapInDialog("看广告");
        assertEquals(PickerMediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only the page that was tapped acts; the other live page asks for no permission.
        assertNull(shadowOf(other).getLastRequestedPermission());

        TestSupport.latestDialog().dismiss();
        // Within the interval a second tap passes the gate: no dialog shows and the picker starts
        // at once.
        main.findViewById(R.id.qib_edit).performClick();
        assertFalse(TestSupport.latestDialog().isShowing());
        assertEquals(PickerMediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Moving lastAdTime back by one whole interval makes the gate show its dialog again and
        // start nothing.
        AdBaseActivity.lastAdTime -= AdBaseActivity.adIntervalMillis;
        main.findViewById(R.id.qib_edit).performClick();
        assertTrue(TestSupport.latestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theWatchedVideoUsesTheFullScreenSlotAndAFailedInterstitialReleasesItsPage() throws Exception {
        // The slot ids are static configuration, so they are saved here and restored in finally
        // for the tests that follow.
        String feed = AdConfig.getFeedCodeId();
        String fullScreen = AdConfig.getFullScreenCodeId();
        try {
            // The ad SDK stand-in fails every load from an empty slot id.
            AdConfig.setFeedCodeId("");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.qib_edit).performClick();
            tapInDialog("看广告");
            // A feed ad that fails to load still records lastAdTime, so the interval gate treats
            // it as shown.
            assertTrue(AdBaseActivity.lastAdTime > 0);

            AdConfig.setFullScreenCodeId("");
            AdConfig.downloadMode = 1;
            EventBus.getDefault().register(this);
            EditActivity page = edit();
            // With the full screen slot also empty the interstitial fails, and the page that asked
            // for it gets the skip event with no dialog left pending.
            assertEquals(1, skips);
            assertFalse(pendingDialog(page));
        } finally {
            AdConfig.setFeedCodeId(feed);
            AdConfig.setFullScreenCodeId(fullScreen);
        }
    }

    /**
     * Opens the try-on page on the seeded photo.
     */
    private HairstyleActivity tryOn() {
        return Robolectric.buildActivity(HairstyleActivity.class, new Intent(App.getContext(), HairstyleActivity.class).putExtra("paramsPath", photo)).setup().get();
    }

    @Test
    public void theVipGateSendsEachUserToTheirPage() {
        HairstyleActivity page = tryOn();
        page.findViewById(R.id.qib_edit).performClick();
        // With vipUser off, the edit button offers an ad with a skip option, and skipping opens
        // EditActivity for a result.
        tapInDialog("跳过");
        assertEquals(EditActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        AdConfig.vipUser = true;
        // With vipUser on and nobody signed in, the gate sends the user to the register page with
        // toVip true.
        page.findViewById(R.id.qib_edit).performClick();
        Intent register = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("toVip", false));

        UserManager.getInstance().login(new User("1", "plain", "plain", false));
        // Set again after the login, so this step runs with the gate on whatever the login did to
        // the flag.
        AdConfig.vipUser = true;
        page.findViewById(R.id.qib_edit).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        UserManager.getInstance().setVip(true);
        // A signed-in VIP passes the gate straight to EditActivity.
        page.findViewById(R.id.qib_edit).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}

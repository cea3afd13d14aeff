/*
 * Robolectric tests for the account flow. They cover signing up and in through the register page,
 * the profile label following the login state, signing out on the account page, the VIP purchase
 * and its payment outcome, and the profile rows that open feedback, about and the policy pages.
 * Each test clicks views of real activities and uses TestSupport.follow to get the activity a
 * started intent opens. It then checks toasts, finishing state and the shared UserManager and
 * AdConfig values.
 */
package com.lorsalin.hairdesign;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsalin.hairdesign.activity.AboutUsActivity;
import com.lorsalin.hairdesign.activity.FeedbackActivity;
import com.lorsalin.hairdesign.activity.MineActivity;
import com.lorsalin.hairdesign.activity.PrivacyActivity;
import com.lorsalin.hairdesign.base.AdConfig;
import com.lorsalin.hairdesign.common.UserManager;
import com.lorsalin.hairdesign.loginAndVip.model.User;
import com.lorsalin.hairdesign.loginAndVip.ui.RegisterActivity;
import com.lorsalin.hairdesign.loginAndVip.ui.UserActivity;
import com.lorsalin.hairdesign.loginAndVip.ui.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static com.lorsalin.hairdesign.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // The tests read and change the UserManager singleton and the static AdConfig fields, so
        // each one starts from the state TestSupport.reset sets up.
        TestSupport.reset();
    }

    /**
     * Per these tests, the profile label shows 登录/注册 while signed out and the user's name once
     * signed in.
     */
    private static String name(MineActivity mine) {
        return ((TextView) mine.findViewById(R.id.tv_personal)).getText().toString();
    }

    /**
     * The toVip extra decides where a successful sign-in leads: with true the page goes on to
     * VipActivity, with false it just finishes.
     */
    private static RegisterActivity register(boolean toVip) {
        return Robolectric.buildActivity(RegisterActivity.class, new Intent(App.getContext(), RegisterActivity.class).putExtra("toVip", toVip)).setup().get();
    }

    /**
     * Fills both fields and clicks the given button, so one helper drives both btn_login and
     * btn_register.
     */
    private static void submit(RegisterActivity page, String username, String password, int button) {
        ((EditText) page.findViewById(R.id.et_username)).setText(username);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(button).performClick();
    }

    @Test
    public void registeringFromTheProfileSignsInAndTheNameFollows() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("登录/注册", name(mine));
        // While signed out, the VIP icon opens the register page instead of the VIP page.
        mine.findViewById(R.id.iv_vip).performClick();
        RegisterActivity page = follow(mine, RegisterActivity.class);
        submit(page, "amy", "secret", R.id.btn_register);
        // Registering signs the user in, finishes the page and continues to VipActivity, and the
        // profile page already on screen updates its label without being rebuilt.
        assertTrue(page.isFinishing());
        follow(page, VipActivity.class);
        assertEquals("amy", name(mine));
        assertTrue(UserManager.getInstance().isLogin());

        // Once signed in, the label opens the account page and the VIP icon goes straight to
        // VipActivity.
        mine.findViewById(R.id.tv_personal).performClick();
        follow(mine, UserActivity.class);
        mine.findViewById(R.id.iv_vip).performClick();
        follow(mine, VipActivity.class);
    }

    @Test
    public void aNameOtherThanAUsernameSignInShowsTheNickname() {
        // The label shows the third constructor value of User, not the second.
        UserManager.getInstance().login(new User("2", "wx_123", "小明", false));
        assertEquals("小明", name(Robolectric.buildActivity(MineActivity.class).setup().get()));
    }

    @Test
    public void signInRefusesEmptyFieldsAWrongPasswordAndATakenName() {
        RegisterActivity page = register(false);
        submit(page, "", "secret", R.id.btn_login);
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        // amy is registered here and then signed out, so the next page meets a stored account for
        // the wrong-password and taken-name cases.
        submit(page, "amy", "secret", R.id.btn_register);
        UserManager.getInstance().logout();

        page = register(false);
        submit(page, "amy", "wrong", R.id.btn_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        submit(page, "amy", "other", R.id.btn_register);
        assertEquals("用户名已被注册", ShadowToast.getTextOfLatestToast());
        // Failed attempts keep the page open and leave the user signed out.
        assertFalse(page.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());

        submit(page, "amy", "secret", R.id.btn_login);
        assertTrue(page.isFinishing());
        // With toVip false, a successful login finishes the page without starting another
        // activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void theAccountPageShowsTheStateAndSignsOut() {
        // A fourth constructor value of true makes the user a VIP, which the account page shows as
        // VIP会员.
        UserManager.getInstance().login(new User("1", "amy", "amy", true));
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("amy", ((TextView) user.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("VIP会员", ((TextView) user.findViewById(R.id.tv_vip)).getText().toString());
        user.findViewById(R.id.btn_logout).performClick();
        // Signing out finishes the account page and clears AdConfig.vipUser, and the profile page
        // created before it falls back to the sign-in label.
        assertTrue(user.isFinishing());
        assertFalse(AdConfig.vipUser);
        assertEquals("登录/注册", name(mine));
    }

    @Test
    public void buyingVipIsRefusedUnpaidAndTakesEffectOncePaid() {
        UserManager.getInstance().login(new User("1", "amy", "amy", false));
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.btn_buy).performClick();
        assertEquals("支付未完成，会员未开通", ShadowToast.getTextOfLatestToast());
        // Before the billing service answers paid, a purchase is refused: VIP stays off in
        // UserManager and in AdConfig, and the page stays open.
        assertFalse(UserManager.getInstance().isVip() || AdConfig.vipUser || vip.isFinishing());

        vip.findViewById(R.id.tv_notice).performClick();
        // The notice link opens PrivacyActivity with type 2, the purchase notice page tested at
        // the end of this class.
        assertEquals(2, follow(vip, PrivacyActivity.class).getIntent().getIntExtra("type", -1));

        billing.BillingService.answerPaidForTest(true);
        vip.findViewById(R.id.btn_buy).performClick();
        // Once the billing service answers paid, a single click turns VIP on in both places and
        // closes the page.
        assertTrue(UserManager.getInstance().isVip() && AdConfig.vipUser && vip.isFinishing());
    }

    @Test
    public void theProfileRowsOpenFeedbackAboutAndThePolicies() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recycler_mine);
        // Rows in order: 0 sign-in, 1 feedback, 2 about, 3 privacy policy, 4 user agreement.
        assertEquals(5, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        assertFalse(follow(mine, RegisterActivity.class).getIntent().getBooleanExtra("toVip", true));

        rows.getChildAt(1).performClick();
        FeedbackActivity feedback = follow(mine, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Empty feedback only shows a toast and starts no mail intent.
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("很好用");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Non-empty text is handed to a mail app as an ACTION_SENDTO intent with a mailto address
        // and the text as EXTRA_TEXT.
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        assertEquals("很好用", mail.getStringExtra(Intent.EXTRA_TEXT));

        rows.getChildAt(2).performClick();
        AboutUsActivity about = follow(mine, AboutUsActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(about.getString(R.string.companyname), ((TextView) about.findViewById(R.id.tv_company)).getText().toString());

        String[] pages = {"privacy_policy.html", "user_agreement.html"};
        // pages[row - 3] maps the two policy rows to assets: row 3 loads privacy_policy.html and
        // row 4 loads user_agreement.html.
        for (int row = 3; row <= 4; row++) {
            rows.getChildAt(row).performClick();
            PrivacyActivity privacy = follow(mine, PrivacyActivity.class);
            WebView web = privacy.findViewById(R.id.web_view);
            assertEquals("file:///android_asset/" + pages[row - 3], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void thePurchaseNoticeFillsInItsTextsThroughThePageScripts() throws Exception {
        PrivacyActivity notice = Robolectric.buildActivity(PrivacyActivity.class, new Intent(App.getContext(), PrivacyActivity.class).putExtra("type", 2)).setup().get();
        WebView web = notice.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/vip.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView only records the URL, so onPageFinished is called by hand to make the
        // activity run the script it evaluates after loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("setqq('YOUR_QQ_NUMBER')", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(asset("vip.html").contains("<script src=\"fill.js\">"));
        // vip.html must include fill.js, and fill.js must define every function the page may be
        // asked to call, so a renamed function fails here and not silently inside the WebView.
        for (String function : new String[]{"setCompany", "textModify", "setQQ", "setVipContent", "setqq"}) {
            assertTrue(function, asset("fill.js").contains("function " + function + "("));
        }
    }

    private static String asset(String name) throws Exception {
        // Reads the whole asset as UTF-8 text; try-with-resources closes the stream even when the
        // read throws.
        try (InputStream in = App.getContext().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

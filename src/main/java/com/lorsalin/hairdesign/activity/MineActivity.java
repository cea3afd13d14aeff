/*
 * Profile and settings screen: a header text shows the logged-in user's name or a login prompt,
 * next to a VIP icon and a five-row icon list whose click position selects a destination. Header
 * and VIP clicks check UserManager's login state. When logged in they open the user or VIP screen,
 * otherwise RegisterActivity with a flag that differs between the two. The header is filled once
 * in initView and again on each UserEvent delivered through EventBus after registerEventBus. Views
 * are found through a lazy id-to-view map.
 */
package com.lorsalin.hairdesign.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorsalin.hairdesign.R;
import com.lorsalin.hairdesign.ViewIds;
import com.lorsalin.hairdesign.adapter.MineAdapter;
import com.lorsalin.hairdesign.common.UserManager;
import com.lorsalin.hairdesign.core.BaseActivity;
import com.lorsalin.hairdesign.loginAndVip.model.User;
import com.lorsalin.hairdesign.loginAndVip.model.UserEvent;
import com.lorsalin.hairdesign.loginAndVip.ui.RegisterActivity;
import com.lorsalin.hairdesign.loginAndVip.ui.UserActivity;
import com.lorsalin.hairdesign.loginAndVip.ui.VipActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class MineActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Static entries that the click listeners call to reach the private openers.
     */
    public static final void openUserCenterClick(MineActivity activity) {
        activity.openUserCenter();
    }

    public static final void openVipClick(MineActivity activity) {
        activity.openVip();
    }

    private final void openUserCenter() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            AnkoInternals.internalStartActivity(this, UserActivity.class, new Pair[0]);
        } else {
            // Not logged in: RegisterActivity gets false here and true in openVip, which is the
            // only difference between the two fallbacks.
            RegisterActivity.Companion.start(this, false);
        }
    }

    private final void openVip() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            AnkoInternals.internalStartActivity(this, VipActivity.class, new Pair[0]);
        } else {
            RegisterActivity.Companion.start(this, true);
        }
    }

    /**
     * Shows the username when loginType is "1" and the nickname for any other value, including
     * null, since the literal is the receiver of equals. Without a login it shows the
     * login/register prompt.
     */
    private final void refreshUserName() {
        UserManager userManager = UserManager.getInstance();
        String str;
        if (userManager.isLogin()) {
            User user = UserManager.getInstance().getUser();
            TextView textView;
            if ("1".equals(user.getLoginType())) {
                textView = (TextView) _$_findCachedViewById(ViewIds.tv_personal);
                str = user.getUsername();
            } else {
                textView = (TextView) _$_findCachedViewById(ViewIds.tv_personal);
                str = user.getNickName();
            }
            textView.setText(str);
            return;
        }
        ((TextView) _$_findCachedViewById(ViewIds.tv_personal)).setText("登录/注册");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_fragment_mine;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).setTitle("我的");
        ((QMUITopBarLayout) _$_findCachedViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineActivity.this.finish();
            }
        });
        // Registration lets EventBus deliver UserEvent posts to doEventMessage, so later changes
        // in login state refresh the header.
        registerEventBus();
        refreshUserName();
        ((TextView) _$_findCachedViewById(ViewIds.tv_personal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineActivity.openUserCenterClick(MineActivity.this);
            }
        });
        ((ImageView) _$_findCachedViewById(ViewIds.ivVip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineActivity.openVipClick(MineActivity.this);
            }
        });
        // Five icon ids give five rows, and their order must line up with positions 0 to 4 in the
        // click listener below.
        com.chad.library.adapter.base.BaseQuickAdapter<Integer, BaseViewHolder> adapterPersonal = new MineAdapter(CollectionsKt.arrayListOf(new Integer[]{Integer.valueOf(R.mipmap.login_mine_personal), Integer.valueOf(R.mipmap.icon_set_feedback), Integer.valueOf(R.mipmap.icon_set_about_us), Integer.valueOf(R.mipmap.icon_set_privacy_policy), Integer.valueOf(R.mipmap.icon_set_user_agreement)}));
        adapterPersonal.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Row 0 repeats the header's action. Rows 3 and 4 pass type 0 and 1 to
                // PrivacyActivity, which shows the privacy policy for 0 and the user agreement for
                // 1. Any other position does nothing.
                if (position == 0) {
                    MineActivity.openUserCenterClick(MineActivity.this);
                } else if (position == 1) {
                    AnkoInternals.internalStartActivity(MineActivity.this, FeedbackActivity.class, new Pair[0]);
                } else if (position == 2) {
                    AnkoInternals.internalStartActivity(MineActivity.this, AboutUsActivity.class, new Pair[0]);
                } else if (position == 3) {
                    PrivacyActivity.Companion.start(MineActivity.this, 0);
                } else if (position == 4) {
                    PrivacyActivity.Companion.start(MineActivity.this, 1);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.recycler_mine);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterPersonal);
    }

    /**
     * Same lazy cache as MainActivity: findViewById runs only on a miss, and a null result is
     * looked up again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so the
     * TextView can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doEventMessage(UserEvent event) {
        refreshUserName();
    }
}

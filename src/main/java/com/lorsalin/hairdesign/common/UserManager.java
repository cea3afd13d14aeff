/*
 * Keeps the signed-in account in the private "user" preferences file. Each write goes through
 * changed(), which refreshes AdConfig.vipUser and then posts UserEvent so pages can redraw.
 */
package com.lorsalin.hairdesign.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsalin.hairdesign.App;
import com.lorsalin.hairdesign.base.AdConfig;
import com.lorsalin.hairdesign.loginAndVip.model.User;
import com.lorsalin.hairdesign.loginAndVip.model.UserEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user, kept in preferences. Every change posts UserEvent and keeps
 * AdConfig.vipUser equal to the signed-in user's VIP state.
 */
public final class UserManager {
    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        // The preferences are looked up on each call through App.getContext(), so this works only
        // after App.onCreate has run.
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        // A user counts as signed in when the username key is present.
        return preferences().contains("username");
    }

    public User getUser() {
        SharedPreferences p = preferences();
        return isLogin() ? new User(p.getString("loginType", null), p.getString("username", null), p.getString("nickName", null), p.getBoolean("vip", false)) : null;
    }

    public boolean isVip() {
        return isLogin() && preferences().getBoolean("vip", false);
    }

    public void login(User user) {
        // apply writes to disk later but updates the in-memory values at once, so changed()
        // already reads the new VIP flag.
        preferences().edit()
                .putString("loginType", user.getLoginType())
                .putString("username", user.getUsername())
                .putString("nickName", user.getNickName())
                .putBoolean("vip", user.isVip())
                .apply();
        changed();
    }

    public void setVip(boolean vip) {
        // Without a signed-in user, nothing is stored and no event is posted.
        if (isLogin()) {
            preferences().edit().putBoolean("vip", vip).apply();
            changed();
        }
    }

    public void logout() {
        preferences().edit().clear().apply();
        changed();
    }

    private void changed() {
        // The flag is set before the event is posted, so subscribers of UserEvent see the updated
        // value.
        AdConfig.vipUser = isVip();
        EventBus.getDefault().post(new UserEvent());
    }

    private UserManager() {
    }
}

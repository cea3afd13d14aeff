/*
 * Shows the stored user's name and VIP state, and signs out on request.
 */
package com.lorsalin.hairdesign.loginAndVip.ui

import android.view.View
import android.widget.TextView

import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.common.UserManager
import com.lorsalin.hairdesign.core.BaseActivity

/**
 * The signed-in account: its name, its VIP state and sign-out.
 */
class UserActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_user

    override fun initView() {
        setupTopBar("账号")
        val user = UserManager.getInstance().user
        findViewById<TextView>(R.id.tv_name).text = user?.username
        // user is null when nobody is signed in; == true then picks the ordinary-user label, and
        // the name stays empty.
        findViewById<TextView>(R.id.tv_vip).text = if (user?.isVip == true) "VIP会员" else "普通用户"
        findViewById<View>(R.id.btn_logout).setOnClickListener {
            // logout clears every stored key and posts UserEvent before the page closes.
            UserManager.getInstance().logout()
            finish()
        }
    }
}

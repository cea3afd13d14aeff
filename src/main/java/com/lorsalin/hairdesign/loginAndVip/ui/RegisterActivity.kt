/*
 * Takes a username and password and passes them to AccountService to register or sign in. On
 * success it stores the account in UserManager and closes, opening VipActivity first when asked.
 * An IllegalArgumentException from AccountService is shown as a toast and ends the attempt.
 */
package com.lorsalin.hairdesign.loginAndVip.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast

import account.AccountService
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.common.UserManager
import com.lorsalin.hairdesign.core.BaseActivity
import com.lorsalin.hairdesign.loginAndVip.model.User

import org.jetbrains.anko.startActivity

/**
 * Sign-in and registration with username and password.
 */
class RegisterActivity : BaseActivity() {

    companion object {
        /** With [toVip], the VIP page opens after a successful sign-in. */
        @JvmStatic
        fun start(context: Context, toVip: Boolean) {
            context.startActivity(Intent(context, RegisterActivity::class.java).putExtra("toVip", toVip))
        }
    }

    override fun getLayoutId() = R.layout.activity_register

    override fun initView() {
        setupTopBar("登录/注册")
        findViewById<View>(R.id.btn_login).setOnClickListener { submit(false) }
        findViewById<View>(R.id.btn_register).setOnClickListener { submit(true) }
    }

    private fun submit(register: Boolean) {
        val username = findViewById<EditText>(R.id.et_username).text.toString().trim()
        // Only the username is trimmed; the password is passed exactly as typed.
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            if (register) AccountService.register(this, username, password) else AccountService.signIn(this, username, password)
        } catch (e: IllegalArgumentException) {
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            return
        }
        // Both paths store loginType "1", the username as the nickname and no VIP; UserManager
        // then posts UserEvent.
        UserManager.getInstance().login(User("1", username, username, false))
        if (intent.getBooleanExtra("toVip", false)) {
            // VipActivity is opened after login, so UserManager.setVip on that page finds a
            // signed-in user.
            startActivity<VipActivity>()
        }
        finish()
    }
}

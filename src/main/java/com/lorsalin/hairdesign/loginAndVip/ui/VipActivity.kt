/*
 * Reads the checked plan's label, passes it to BillingService.pay, and on success marks the
 * signed-in user as VIP.
 */
package com.lorsalin.hairdesign.loginAndVip.ui

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import billing.BillingService
import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.activity.PrivacyActivity
import com.lorsalin.hairdesign.common.UserManager
import com.lorsalin.hairdesign.core.BaseActivity

/**
 * The VIP plans and their purchase.
 */
class VipActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_vip

    override fun initView() {
        setupTopBar("开通会员")
        findViewById<View>(R.id.btn_buy).setOnClickListener { buy() }
        findViewById<View>(R.id.tv_notice).setOnClickListener { PrivacyActivity.start(this, 2) }
    }

    private fun buy() {
        // The checked RadioButton's text is what pay receives as the plan.
        val plan = findViewById<RadioButton>(findViewById<RadioGroup>(R.id.rg_plan).checkedRadioButtonId).text.toString()
        if (!BillingService.pay(plan)) {
            Toast.makeText(this, "支付未完成，会员未开通", Toast.LENGTH_SHORT).show()
            return
        }
        // UserManager stores the flag and posts UserEvent only when a user is signed in.
        UserManager.getInstance().setVip(true)
        Toast.makeText(this, "会员已开通", Toast.LENGTH_SHORT).show()
        finish()
    }
}

/*
 * Fills the about page with the app name and company from string resources, and with the version
 * name read from the package manager.
 */
package com.lorsalin.hairdesign.activity

import android.widget.TextView

import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.core.BaseActivity

/**
 * The app's name, version and company.
 */
class AboutUsActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_about_us

    override fun initView() {
        setupTopBar("关于我们")
        findViewById<TextView>(R.id.tv_app_name).setText(R.string.app_name)
        // Flags 0 asks for the plain package info of this app itself.
        findViewById<TextView>(R.id.tv_version).text = "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_company).setText(R.string.companyname)
    }
}

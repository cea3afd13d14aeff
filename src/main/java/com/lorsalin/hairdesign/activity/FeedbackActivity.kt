/*
 * Takes the text typed into the feedback box and hands it to a mail app, with the app name in the
 * subject.
 */
package com.lorsalin.hairdesign.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.lorsalin.hairdesign.R
import com.lorsalin.hairdesign.core.BaseActivity

/**
 * Feedback, sent as a mail to the contact address.
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_feedback

    override fun initView() {
        setupTopBar("意见反馈")
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            // The text is trimmed first, so input of only spaces counts as empty and is refused
            // with a toast.
            val text = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // ACTION_SENDTO with a mailto URI offers only mail apps; the subject and body come
            // from the extras.
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 意见反馈")
                .putExtra(Intent.EXTRA_TEXT, text))
        }
    }
}

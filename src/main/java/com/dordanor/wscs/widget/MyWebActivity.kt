/*
 * Shows one web page under a toolbar title. Callers put the URL under intent_Url and the title
 * under intent_Title, and a missing extra becomes an empty string. The toolbar's navigation button
 * closes the page.
 */
package com.dordanor.wscs.widget

import android.webkit.WebViewClient
import com.dordanor.wscs.R
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_my_web.*

/**
 * 网页：标题取 intent_Title，地址取 intent_Url
 */
class MyWebActivity : BaseActivity() {

    companion object {
        /** Intent extra keys. */
        const val intent_Url = "intent_Url"
        const val intent_Title = "intent_Title"
    }

    override fun setInflateId(): Int {
        return R.layout.activity_my_web
    }

    override fun initToolbar() {
        mTitle.text = intent.getStringExtra(intent_Title) ?: ""
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun init() {
        // JavaScript is on for every page loaded here.
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.defaultTextEncodingName = "UTF-8"
        // Links open inside this page, not in a browser.
        mWebView.webViewClient = WebViewClient()
        mWebView.loadUrl(intent.getStringExtra(intent_Url) ?: "")
    }
}

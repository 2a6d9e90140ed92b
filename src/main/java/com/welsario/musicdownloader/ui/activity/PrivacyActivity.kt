/*
 * Privacy policy screen. It colours the status bar and styles the toolbar, then installs it as the
 * action bar with an up arrow that goes back. It then loads a bundled HTML page from the app's
 * assets into a WebView.
 */
package com.welsario.musicdownloader.ui.activity

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import android.webkit.WebView

import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.StatusBarUtils

class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy)

        setToolBar()
        initViews()
    }

    private fun setToolBar() {
        StatusBarUtils.setColor(this, R.drawable.main_bg, true)
        val toolbar = findViewById<Toolbar>(R.id.privacy_toolbar)
        toolbar.setBackgroundResource(R.drawable.ic_home_bg)
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar, just above, having made the toolbar the action
        // bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.privacy_policy)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initViews() {
        val webView = findViewById<WebView>(R.id.privacy_webview)
        // The android_asset path resolves into the app's packaged assets folder.
        webView.loadUrl("file:////android_asset/privacy.html")
    }

}

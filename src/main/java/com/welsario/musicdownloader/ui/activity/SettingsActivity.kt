/*
 * Settings screen. It sets a layout that hosts the settings fragment, colours the status bar and
 * installs a styled toolbar as the action bar. The toolbar is titled with the settings tab's
 * string, and clicks on its navigation icon go back.
 */
package com.welsario.musicdownloader.ui.activity

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.StatusBarUtils

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        supportFragmentManager.findFragmentById(R.id.setting_fragment)

        StatusBarUtils.setColor(this, R.drawable.main_bg, true)
        val toolbar = findViewById<Toolbar>(R.id.settings_toolbar)
        toolbar.setBackgroundResource(R.drawable.ic_home_bg)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.tab_settings)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}

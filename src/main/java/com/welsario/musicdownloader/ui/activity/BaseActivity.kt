/*
 * Base for the app's screens. Each instance is added to AppManager when it is created and passed
 * to AppManager's finishActivity when it is destroyed.
 */
package com.welsario.musicdownloader.ui.activity

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.welsario.musicdownloader.framework.util.appmanager.AppManager

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before any subclass setup, so every screen is recorded.
        AppManager.getAppManager().addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getAppManager().finishActivity(this)
    }


    fun report(event: String, bundle: Bundle) {
    }

    fun reportFb(context: Context?, key: String) {
    }


}

package com.welsario.musicdownloader

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.welsario.musicdownloader.ui.activity.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way its host does, on demand (README): the stand-in services run and the
 * app's service settings point at them, SplashActivity opens with storage granted, the splash time
 * passes, and what MainActivity then shows is printed.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(2600)
        val main = Robolectric.buildActivity(Class.forName(shadowOf(splash).nextStartedActivity.component!!.className)
            .asSubclass(android.app.Activity::class.java)).setup().get()
        idle(100)
        val toolbar = main.findViewById<Toolbar>(R.id.activity_main_toolbar)
        val pager = main.findViewById<ViewPager>(R.id.home_view_pager)
        val menu = toolbar.menu
        println("${main.javaClass.simpleName} is showing:")
        println("  toolbar: ${toolbar.title}")
        println("  tabs: " + (0 until pager.adapter!!.count).joinToString(" | ") { pager.adapter!!.getPageTitle(it).toString() })
        println("  menu: " + (0 until menu.size()).filter { menu.getItem(it).isVisible }.joinToString(" | ") { menu.getItem(it).title })
        println("  search field: " + main.findViewById<android.widget.EditText>(R.id.search_input).hint)
        println("  play bar: " + if (main.findViewById<View>(R.id.ll_bottom_play).visibility == View.VISIBLE) "shown" else "hidden until a song plays")
    }
}

package com.welsario.musicdownloader

import android.Manifest
import android.content.pm.PackageManager
import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import com.welsario.musicdownloader.ui.activity.MainActivity
import com.welsario.musicdownloader.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun splashOpensTheMainScreenOnceStorageIsGranted() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(2600)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val pager = main.findViewById<ViewPager>(R.id.home_view_pager)
        assertEquals(listOf("Search", "Download"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
    }

    @Test
    fun aDeniedStoragePermissionClosesTheSplash() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(2600)
        splash.onRequestPermissionsResult(SplashActivity.PERMISSION_READ_WRITE_REQ_CODE,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun backTwiceFinishesEveryActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }
}

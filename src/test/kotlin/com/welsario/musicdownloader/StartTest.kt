package com.welsario.musicdownloader

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import com.welsario.musicdownloader.ui.activity.MainActivity
import com.welsario.musicdownloader.ui.activity.SearchActivity
import com.welsario.musicdownloader.ui.activity.SettingsActivity
import com.welsario.musicdownloader.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

class StartTest : AppTest() {

    @Test
    fun splashOpensTheMainScreenOnceStorageIsGranted() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Letting 2600 ms pass gets the splash past its wait, so with storage granted it has
        // already started the next screen and finished itself.
        idle(2600)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        // Building MainActivity from the very intent the splash started keeps the test on the path
        // a real launch takes.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val pager = main.findViewById<ViewPager>(R.id.home_view_pager)
        assertEquals(listOf("Search", "Download"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })

        // asked for after the splash and granted in the prompt, storage opens one main screen
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val asking = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(2600)
        // With storage denied, the splash asks for it, which shows up as a request-permissions
        // intent rather than the main screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(asking).nextStartedActivity.action)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Calling the callback directly stands for the user's answer; the request code has to be
        // SplashActivity's own, or the answer is not treated as its request.
        asking.onRequestPermissionsResult(SplashActivity.PERMISSION_READ_WRITE_REQ_CODE,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(MainActivity::class.java.name, shadowOf(asking).nextStartedActivity.component?.className)
        // nextStartedActivity takes each intent off the queue as it reads it, so a null second
        // read shows only one main screen was started.
        assertNull(shadowOf(asking).nextStartedActivity)
    }

    @Test
    fun aDeniedStoragePermissionClosesTheSplash() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With the rationale flag set and the result denied, the splash closes without starting
        // anything.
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
        // Settings is opened first so the second back can be seen finishing an activity other than
        // the main one.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The first back only shows the exit toast and leaves the screen open.
        assertEquals(app.getString(R.string.str_exit_app), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
        assertTrue(settings.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun theNoticeAtState1002BlocksTheMainScreenWithAStoreButton() {
        // Each pair is the package the notice names and the store page expected:
        // "com.example.next" opens its own page, while an empty package falls back to
        // "com.xgmmusicnew.musicdownloader".
        for ((given, opened) in listOf("com.example.next" to "com.example.next", "" to "com.xgmmusicnew.musicdownloader")) {
            server.setNotice(given, 1002)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The notice answer arrives asynchronously, so the test waits until a dialog is on
            // screen.
            idleUntil("the notice") { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.str_dialog_stop_content)))
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
            assertEquals("https://play.google.com/store/apps/details?id=$opened", shadowOf(main).nextStartedActivity.dataString)
            // The dialog stays up after the store button, so the screen remains blocked.
            assertTrue(dialog.isShowing)
            // Dismissing it matters for the loop: otherwise the next wait would be satisfied at
            // once by this old, still-showing dialog.
            dialog.dismiss()
        }
    }

    @Test
    fun anyOtherNoticeStateShowsNoDialog() {
        server.setNotice("com.example.next", 1001)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The private disposable of the notice request is read by reflection; once it is disposed
        // the answer has been handled, so a missing dialog then means none was shown.
        val disposable = ReflectionHelpers.getField<io.reactivex.disposables.Disposable>(main, "disposable")
        idleUntil("the notice answer") { disposable.isDisposed }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun theHomeSearchOpensTheSearchScreenWithTheKeyword() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val input = main.findViewById<EditText>(R.id.search_input)
        val icon = main.findViewById<View>(R.id.iv_search)

        tap(icon)
        // An empty keyword only toasts and starts nothing.
        assertEquals(app.getString(R.string.search_not_empty_tip), ShadowToast.getTextOfLatestToast())
        input.setText("hearts")
        tap(icon)
        val search = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component?.className)
        assertEquals("hearts", search.getStringExtra("search_key_word"))

        // the keyboard's search key sends the keyword trimmed, and a blank one is refused
        input.setText("  night ")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("night", shadowOf(main).nextStartedActivity.getStringExtra("search_key_word"))
        input.setText("   ")
        later()
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Earlier intents were already taken off the queue, so null here means the blank keyword
        // started no search.
        assertNull(shadowOf(main).nextStartedActivity)

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the search is refused with a toast and no screen opens.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        input.setText("hearts")
        tap(icon)
        assertEquals(app.getString(R.string.str_no_network), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }
}

package com.welsario.musicdownloader

import android.Manifest
import android.animation.ValueAnimator
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.welsario.musicdownloader.framework.util.BtnUtils
import com.welsario.musicdownloader.framework.util.SPUtils
import com.welsario.musicdownloader.framework.util.ToastUtils
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import standin.StandInServer
import java.io.File
import java.io.FileNotFoundException
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * What every test starts from: the stand-in services on loopback with the app's service settings
 * pointed at them, and the app's process-wide state as a fresh start leaves it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        private val port = java.net.ServerSocket(0).use { it.localPort }
        var server = StandInServer(port).apply { pointAppHere() }

        /** While the services are stopped, the app sees every request fail; they start again after. */
        fun whileServicesDown(block: () -> Unit) {
            server.stop()
            try {
                block()
            } finally {
                server = StandInServer(port)
            }
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        // One sandbox runs every test, so the app's statics outlive a test; a new process has
        // none of them.
        ReflectionHelpers.setStaticField(SPUtils::class.java, "sInstance", null)
        SPUtils.createInstance(app)
        later()
        server.setNotice("", 0)
        // Animations off, as the developer option sets them: Robolectric plays the turning cover's
        // endless animation ahead of the clock.
        ReflectionHelpers.callStaticMethod<Any>(ValueAnimator::class.java, "setDurationScale",
            ReflectionHelpers.ClassParameter.from(Float::class.javaPrimitiveType, 0f))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** Runs the main thread until the condition holds, waiting for the app's background work. */
    fun idleUntil(what: String, condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The seconds between two things a person does, as the app's click guard and toast throttle
     * (both on the wall clock) see them.
     */
    fun later() {
        ReflectionHelpers.setStaticField(BtnUtils::class.java, "lastClickTime", 0L)
        ReflectionHelpers.setStaticField(ToastUtils::class.java, "lastToastTime", 0L)
    }

    fun tap(view: View) {
        later()
        view.performClick()
        idle()
    }

    /** The last request the app gave the DownloadManager, which records requests and fetches none. */
    fun lastDownload(): DownloadManager.Request =
        shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).let { manager ->
            (0L..20L).mapNotNull { manager.getRequest(it) }.last()
        }

    fun playable(url: String, durationMs: Int = 200_000) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(durationMs, 50))
    }

    /** A list's rows, laid out on a screen tall enough to show them all. */
    fun rowViews(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is android.view.ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The device's media database: the run registers it for MediaStore's authority. */
    fun mediaRows(vararg rows: ContentValues): MediaProvider {
        val provider = Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        rows.forEach { provider.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, it) }
        return provider
    }

    fun audioRow(id: Long, path: String, title: String, artist: String) = ContentValues().apply {
        put(MediaStore.Audio.Media._ID, id)
        put(MediaStore.Audio.Media.DATA, path)
        put(MediaStore.Audio.Media.DISPLAY_NAME, path.substringAfterLast('/'))
        put(MediaStore.Audio.Media.TITLE, title)
        put(MediaStore.Audio.Media.ARTIST, artist)
        put(MediaStore.Audio.Media.ALBUM, "Album $id")
        put(MediaStore.Audio.Media.ALBUM_ID, id)
        put(MediaStore.Audio.Media.DURATION, 180_000)
        put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
    }

    /**
     * MediaStore's audio table in SQLite; every audio URI of the authority reads the one table. Once
     * given a file, it serves it as every album cover, counting the covers handed out and keeping
     * those still open; while held, a query waits.
     */
    class MediaProvider : ContentProvider() {
        var art: File? = null
        val coversHandedOut = AtomicInteger()
        val coversOpen: MutableSet<ParcelFileDescriptor> = Collections.synchronizedSet(HashSet())
        @Volatile var held: CountDownLatch? = null

        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, artist TEXT, " +
                "album TEXT, album_id INTEGER, duration INTEGER, mime_type TEXT, year INTEGER, _size INTEGER, " +
                "date_added INTEGER, date_modified INTEGER)")
        }

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            held?.await(10, TimeUnit.SECONDS)
            return db.query("audio", projection, selection, args, null, null, sort)
        }

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val cover = ParcelFileDescriptor.open(art ?: throw FileNotFoundException("no cover"), ParcelFileDescriptor.MODE_READ_ONLY)
            coversHandedOut.incrementAndGet()
            return object : ParcelFileDescriptor(cover) {
                override fun close() {
                    coversOpen.remove(this)
                    super.close()
                }
            }.also { coversOpen.add(it) }
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(uri, db.insert("audio", null, values).toString())

        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("audio", selection, args)

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
            db.update("audio", values, selection, args)

        override fun getType(uri: Uri): String? = null
    }
}

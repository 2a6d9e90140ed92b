/*
 * Runs at process start as the application class: it stores itself as a shared context, then sets
 * up preferences, screen metrics, xUtils, Flurry, the StarrySky player and, on Android 8.0 and
 * later, two notification channels. onCreate calls the private init helpers in a fixed order, and
 * the nested config class gives StarrySky its notification option and image loader. Code that
 * reads the companion context before onCreate gets null.
 */
package com.welsario.musicdownloader.ui.base

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.multidex.MultiDexApplication

import com.flurry.android.FlurryAgent
import com.welsario.musicdownloader.R
import com.welsario.musicdownloader.framework.util.GlideLoader
import com.welsario.musicdownloader.framework.util.SPUtils
import com.welsario.musicdownloader.framework.util.ScreenUtils
import com.welsario.starrysky.StarrySky
import com.welsario.starrysky.StarrySkyBuilder
import com.welsario.starrysky.StarrySkyConfig
import com.welsario.starrysky.registry.StarrySkyRegistry

import org.xutils.x

class MApp : MultiDexApplication() {
    companion object {
        /**
         * Set once in onCreate and never cleared; other classes can read it but only this class
         * can assign it.
         */
        var mdContext: Context? = null
            private set

        fun getAppContext(): Context? {
            return mdContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the try block, so the context is available even when a later init step
        // throws.
        mdContext = this

        // All steps share one try; an exception in any step silently skips every step after it,
        // so, for example, a failure in initHttpInfo leaves both notification channels
        // unregistered.
        try {
            SPUtils.createInstance(this)
            ScreenUtils.init(this)
            initHttpInfo()
            initFlurry()
            initMusicLibrary()
            initNotificationChannel()
        } catch (ignore: Exception) {
        }
    }

    private fun initNotificationChannel() {
        // Notification channels exist only from API 26, so on older devices neither channel is
        // created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // 通知渠道 ID
        val channelId = getString(R.string.notification_channel_id)
        //用户可以看到的通知渠道的名字.
        val channelName: CharSequence = "MD_CHENNEL"
        //用户可以看到的通知渠道的描述
        val channelDescription = getString(R.string.notification_channel_description)
        //通知渠道的重要性
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.description = channelDescription
        // 向系统注册通知渠道
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        // The update channel is registered with the same low importance as the main one.
        setUpUpdateNotificationChannel(importance)
    }

    private fun setUpUpdateNotificationChannel(importance: Int) {
        // 通知渠道 ID
        val channelId = getString(R.string.app_update_notification_channel_id)
        //用户可以看到的通知渠道的名字.
        val channelName: CharSequence = getString(R.string.app_update_notification_channel_name)
        //用户可以看到的通知渠道的描述
        val channelDescription = getString(R.string.app_update_notification_channel_description)
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.description = channelDescription
        // 向系统注册通知渠道
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun initMusicLibrary() {
        // StarrySky reads the options and registry overrides below during this call.
        StarrySky.init(this, TestConfig())
    }

    private fun initFlurry() {
        // This has its own try block, so a Flurry failure cannot stop the music library and
        // channel setup that follow.
        try {
            FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "FLURRY_API_KEY")
        } catch (ignore: Exception) {
        }
    }

    private fun initHttpInfo() {
        // Registers the application with xUtils, then turns its debug mode off.
        x.Ext.init(this)
        x.Ext.setDebug(false)
    }

    /**
     * Each override calls super first, so StarrySky's defaults are applied before the notification
     * switch and the GlideLoader registration change them.
     */
    private class TestConfig : StarrySkyConfig() {
        override fun applyOptions(context: Context, builder: StarrySkyBuilder) {
            super.applyOptions(context, builder)
            builder.setOpenNotification(true) //开启通知栏
        }

        companion object {
            private var ACTION_PLAY_OR_PAUSE = "ACTION_PLAY_OR_PAUSE"
            private var ACTION_NEXT = "ACTION_NEXT"
            private var ACTION_PRE = "ACTION_PRE"
            private var ACTION_FAVORITE = "ACTION_FAVORITE"
            private var ACTION_LYRICS = "ACTION_LYRICS"
        }

        override fun applyStarrySkyRegistry(context: Context, registry: StarrySkyRegistry) {
            super.applyStarrySkyRegistry(context, registry)
            //自己的图片加载框架，实现图片加载需要在通知栏显示的功能
            registry.registryImageLoader(GlideLoader())
        }
    }
}

/*
 * Builds local system notifications and posts them through NotificationManager. One form is a
 * fixed "新消息" alert that opens MainActivity, and another takes a caller-chosen title, icon, alert
 * defaults and id. A third is a progress bar driven by a background timer, and a fourth uses a
 * notification channel on API 26 and above. Most methods branch on Build.VERSION.SDK_INT, using
 * NotificationCompat.Builder on older releases and the platform Notification.Builder on newer
 * ones. Only the channel path uses the cached manager from getManager; the other methods fetch the
 * service on each call. Each method uses a fixed or caller-given id, so a repeated call replaces
 * the notification already showing under that id.
 */
package com.project.manager.push

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.support.annotation.DrawableRes
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.project.MainActivity
import com.project.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

object NotificationUtils {

    /**
     * Filled on the first getManager call and kept for the object's lifetime, taken from whichever
     * context was passed first.
     */
    private var manager: NotificationManager? = null

    val NOTICE_ID_KEY = "NOTICE_ID"

    var NOTIFICATION_NUM = 5

    /**
     * Holds the integer resource id of the string, not the string text itself.
     */
    val NOTICE_ID_TYPE_0 = R.string.app_name
    /**
     * 时间显示
     */
    private val time: String
        get() {
            // Creates a new formatter on each read and returns the current hour and minute in
            // 24-hour form, e.g. "09:05".
            val sdf = SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE)
            return sdf.format(Date())
        }
    /**
     * The channel id used both when creating the channel and when building channel notifications;
     * the two must match for a notification to be posted on the channel.
     */
    val id = "channel_1"

    /**
     * 创建Notification
     *
     * @param context 上下文
     * @return Notification
     */
    private fun createNotification(context: Context): Notification {
        val notification: Notification
        // Both branches set the same fields; only the builder class differs by API level.
        if (Build.VERSION.SDK_INT < 21) {
            notification = NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("新消息")
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        } else {
            notification = Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("新消息")
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        }
        return notification
    }


    /**
     * 展示Notification通知
     *
     * @param context       上下文
     * @param title         通知标题
     * @param content       通知内容
     * @param type          声音 振动 闪光灯
     * @param pendingIntent 跳转意图
     * @param resId         通知图标
     * @param num           通知id
     */
    fun showNotification(context: Context, title: String, content: String, type: Int, pendingIntent: PendingIntent?, @DrawableRes resId: Int, num: Int) {
        val builder = NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, resId))//设置大图标
                .setSmallIcon(resId)
                .setTicker("消息来了")
                .setContentTitle(title)//通知标题
                .setContentText(content)//通知内容
                .setWhen(System.currentTimeMillis())//设置通知时间
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)//设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setContentIntent(pendingIntent)
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
        // type is a bit mask of Notification.DEFAULT_* flags such as DEFAULT_SOUND |
        // DEFAULT_VIBRATE; -1 means leave the defaults unset.
        if (type != -1) {
            builder.setDefaults(type)//设置通知的提醒方式，type = -1 时不设置
        }
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }
        val notification = builder.build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same num replaces the notification already shown under that id.
        notificationManager.notify(num, notification)
    }


    fun showNotification(context: Context, content: String, id: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent: Intent
        intent = Intent(context, MainActivity::class.java)
        // Fixed request code 1 with FLAG_UPDATE_CURRENT, so every call reuses one PendingIntent
        // that opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(context,
                1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification: Notification
        if (Build.VERSION.SDK_INT < 21) {
            notification = NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("新消息")
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        } else {
            notification = Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle("新消息")
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        }
        // The caller's id decides which earlier notification, if any, this one replaces.
        manager.notify(id, notification)
    }


    /**
     * 展示Notification进度
     *
     * @param context 上下文
     * @param resId   Drawable id
     */
    fun showNotificationProgress(context: Context, @DrawableRes resId: Int) {
        //进度条
        val builderProgress = NotificationCompat.Builder(context)
        builderProgress.setContentTitle("下载中")//设置标题
        builderProgress.setSmallIcon(resId)//设置通知小ICON
        builderProgress.setTicker("进度条通知")
        // Determinate bar with a maximum of 100, starting at 0.
        builderProgress.setProgress(100, 0, false)
        val notification = builderProgress.build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 2 is shared by the timer's updates and its final cancel, so all of them act on this
        // one notification.
        notificationManager.notify(2, notification)
        val timer = Timer()
        // A delay of 0 runs the task once, at once, on the Timer's own background thread, so the
        // sleeps below do not block the caller.
        timer.schedule(object : TimerTask() {
            internal var progress = 0

            override fun run() {
                Log.i("progress", progress.toString() + "")
                // Runs while progress <= 100, sleeping 100 ms per step, so the bar is reposted
                // about 101 times over roughly ten seconds.
                while (progress <= 100) {
                    progress++
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    // Reuses the same builder and id, so each post updates the existing
                    // notification in place.
                    builderProgress.setProgress(100, progress, false)
                    notificationManager.notify(2, builderProgress.build())
                }
                // Stops the task; the notification is then removed once the loop ends.
                cancel()
                notificationManager.cancel(2)
            }
        }, 0)
    }


    /**
     * 手动消除Notification
     */
    fun clearNotification(context: Context, noticeId: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(noticeId)
    }

    @TargetApi(26)
    private fun createNotificationChannel(context: Context) {
        val name = context.getString(R.string.app_name)
        val description = context.getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_HIGH
        // IMPORTANCE_HIGH lets notifications on this channel make noise and show as heads-up
        // alerts. After a channel exists, creating it again with the same id does not change its
        // importance, lights or vibration settings.
        val mChannel = NotificationChannel(id, name, importance)
        mChannel.description = description
        mChannel.enableLights(true)
        mChannel.lightColor = Color.RED
        mChannel.enableVibration(true)
        // Values are in milliseconds and alternate between off and on, starting with the delay
        // before the first vibration.
        mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        getManager(context).createNotificationChannel(mChannel)
    }

    /**
     * Lazily caches the service so later channel calls reuse it.
     */
    private fun getManager(context: Context): NotificationManager {
        if (manager == null) {
            manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return manager!!
    }

    @TargetApi(26)
    private fun getChannelNotification(context: Context, title: String, content: String): Notification.Builder {
        // The two-argument Notification.Builder constructor exists only on API 26 and above, which
        // is why the caller checks SDK_INT first.
        return Notification.Builder(context, id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.logo)
    }

    private fun getNotification(context: Context, title: String, content: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.logo)
    }

    @TargetApi(26)
    fun sendNotification(context: Context, title: String, content: String, cls: Class<*>? = null) {
        if (Build.VERSION.SDK_INT >= 26) {
            val build = getChannelNotification(context, title, content)
            if (cls != null) {
                val intent = Intent(context, cls)
                // Uses uptime truncated to Int as the request code, so each call gets its own
                // PendingIntent rather than updating a shared one; for example, an uptime of
                // 123456 ms gives request code 123456.
                val requestCode = SystemClock.uptimeMillis().toInt()
                val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                build.setContentIntent(pendingIntent)
            }
            build.setAutoCancel(true)
            val notification = build.build()
            // Ensures the channel exists before notify, because on API 26 and above a notification
            // posted to a missing channel is not shown.
            createNotificationChannel(context)
            // Fixed id 1, so each send replaces the previous sendNotification notification.
            getManager(context).notify(1, notification)
        } else {
            // Older releases have no channels, so the compat builder is used without a channel id.
            val build = getNotification(context, title, content)
            if (cls != null) {
                val intent = Intent(context, cls)
                val requestCode = SystemClock.uptimeMillis().toInt()
                val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                build.setContentIntent(pendingIntent)
            }
            build.setAutoCancel(true)
            val notification = build.build()
            // 通知渠道仅在 API 26 及以上可用
            getManager(context).notify(1, notification)
        }
    }
}

// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.StatusBarNotificationConfig): how incoming messages are
// shown in the status bar.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    /** The title is the app's name rather than the sender's nick. */
    public boolean titleOnlyShowAppName;
    /** Activity opened when the notification is tapped; it gets the messages as NIMClient.EXTRA_NOTIFY_CONTENT. */
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean showBadge = true;
    /** All conversations share one notification instead of one per conversation. */
    public boolean notificationFolded = true;
    public boolean ring = true;
    public boolean vibrate = true;
}

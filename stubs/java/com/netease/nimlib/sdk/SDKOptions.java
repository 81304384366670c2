// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.SDKOptions): options given to NIMClient.init.
package com.netease.nimlib.sdk;

public class SDKOptions {
    /** Notification setup for incoming messages; null means no status bar notifications. */
    public StatusBarNotificationConfig statusBarNotificationConfig;
    /** Folder for the SDK's files (recorded audio); the app's cache folder when null or not writable. */
    public String sdkStorageRootPath;
    /** Received attachments are fetched at once, so they are ready ("transferred") when shown. */
    public boolean preloadAttach = true;
    /** Edge of image thumbnails in pixels (kept; thumbnails are the picture itself here). */
    public int thumbnailSize = 350;
}

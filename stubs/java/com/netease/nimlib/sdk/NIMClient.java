// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient): the client's entry point. The IM cloud is replaced
// by an in-process store (com.netease.nimlib.store.ImStore); init starts a fresh client over it.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.store.ImStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private NIMClient() {
    }

    /** Starts the client; a non-null loginInfo logs that account in at once (auto-login). */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        ImStore.init(context, loginInfo, options);
    }

    /** The service or observer class asked for: AuthService, MsgService, MsgServiceObserve, FriendService... */
    public static <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such service: " + clazz.getName(), e);
            }
            SERVICES.put(clazz, service);
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return ImStore.getStatus();
    }

    /** Switches status bar notifications for incoming messages on or off. */
    public static void toggleNotification(boolean on) {
        ImStore.setNotificationOn(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        ImStore.setNotificationConfig(config);
    }
}

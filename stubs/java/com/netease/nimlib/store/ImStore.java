// Part of the NetEase IM SDK stand-in: the in-process store that replaces NetEase's IM cloud, plus the state of this
// client. The cloud part (accounts with their profiles, conversations, recent contacts, friends, black lists) lives as
// long as the JVM; NIMClient.init starts a fresh client (logged out, no observers) over it. One account is logged in at
// a time: a message sent to another account is stored in that account's conversation with the sender and raises its
// unread count, so two accounts that log in in turn talk to each other. Observers and callbacks run on the main thread.
package com.netease.nimlib.store;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NimIntent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all IM state in static maps guarded by the class lock and sends each event to observers
 * through the main looper. Each call does its work before it returns, unlike the NetEase SDK,
 * whose calls go to its servers and finish asynchronously.
 */
public final class ImStore {
    public static final String ONLINE_STATUS = "onlineStatus";
    public static final String RECEIVE_MESSAGE = "receiveMessage";
    public static final String MSG_STATUS = "msgStatus";
    public static final String ATTACHMENT_PROGRESS = "attachmentProgress";
    public static final String RECENT_CONTACT = "recentContact";
    public static final String RECENT_CONTACT_DELETED = "recentContactDeleted";
    public static final String CUSTOM_NOTIFICATION = "customNotification";
    public static final String FRIEND_CHANGED = "friendChanged";

    private static final String CHANNEL_ID = "nim_message";
    private static final int FOLDED_NOTIFICATION_ID = 0x4e494d;

    /** What the cloud keeps for one account. */
    private static final class Account {
        final NimUserInfo info;
        final Map<String, List<IMMessage>> conversations = new HashMap<>();
        final Map<String, RecentContact> recents = new LinkedHashMap<>();
        final Map<String, Friend> friends = new LinkedHashMap<>();
        final List<String> blackList = new ArrayList<>();
        final List<CustomNotification> pending = new ArrayList<>();

        Account(String id) {
            info = new NimUserInfo(id);
        }

        String id() {
            return info.getAccount();
        }
    }

    // ---- the cloud ----
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    /**
     * Nothing in this class ever adds a team or a member to these maps. So here queryTeam and
     * queryMemberList fail with RES_ETEAM_NOT_EXIST, queryTeamList is empty, and team messages and
     * team notifications fail. In the real SDK, teams that were created or joined are found.
     */
    private static final Map<String, Team> TEAMS = new HashMap<>();
    private static final Map<String, List<TeamMember>> TEAM_MEMBERS = new HashMap<>();

    // ---- this client ----
    private static final Map<String, List<Observer<?>>> OBSERVERS = new HashMap<>();
    private static Context context;
    private static SDKOptions options = new SDKOptions();
    private static Account current;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static boolean notificationOn;
    private static String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    private static SessionTypeEnum chattingType;

    private ImStore() {
    }

    // ---------------------------------------------------------------- client, login, observers

    public static synchronized void init(Context ctx, LoginInfo loginInfo, SDKOptions sdkOptions) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = sdkOptions != null ? sdkOptions : new SDKOptions();
        OBSERVERS.clear();
        current = null;
        status = StatusCode.UNLOGIN;
        notificationOn = false;
        chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
        if (isValid(loginInfo)) {
            doLogin(loginInfo.getAccount());
        }
    }

    /** A folder of the SDK's files: under SDKOptions.sdkStorageRootPath, or the app's cache when that can't be made. */
    public static synchronized File storageDir(Context ctx, String name) {
        if (!TextUtils.isEmpty(options.sdkStorageRootPath)) {
            File dir = new File(options.sdkStorageRootPath, name);
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        File dir = new File(new File(ctx.getCacheDir(), "nim"), name);
        dir.mkdirs();
        return dir;
    }

    public static synchronized StatusCode getStatus() {
        return status;
    }

    public static synchronized void setNotificationOn(boolean on) {
        notificationOn = on;
    }

    public static synchronized void setNotificationConfig(StatusBarNotificationConfig config) {
        options.statusBarNotificationConfig = config;
    }

    public static synchronized LocalFuture<LoginInfo> login(LoginInfo info) {
        if (!isValid(info)) {
            return LocalFuture.failed(ResponseCode.RES_EUIDPASS);
        }
        doLogin(info.getAccount());
        return LocalFuture.success(info);
    }

    /**
     * Any non-empty account with any non-empty token logs in here, and an account not seen before
     * is created on the spot. NetEase's server rejects an unregistered account or a wrong token
     * with RES_EUIDPASS.
     */
    private static boolean isValid(LoginInfo info) {
        return info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
    }

    private static void doLogin(String account) {
        current = account(account);
        // The status goes straight from UNLOGIN to LOGINED, so online-status observers never see
        // the CONNECTING and LOGINING steps that the real SDK reports during a login.
        status = StatusCode.LOGINED;
        chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
        fire(ONLINE_STATUS, StatusCode.LOGINED);
        // What came in while the account was offline.
        List<RecentContact> unread = new ArrayList<>();
        for (RecentContact recent : current.recents.values()) {
            if (recent.getUnreadCount() > 0) {
                unread.add(recent);
            }
        }
        if (!unread.isEmpty()) {
            fire(RECENT_CONTACT, unread);
        }
        for (CustomNotification notification : current.pending) {
            fire(CUSTOM_NOTIFICATION, notification);
        }
        current.pending.clear();
    }

    public static synchronized void logout() {
        current = null;
        status = StatusCode.UNLOGIN;
        fire(ONLINE_STATUS, StatusCode.UNLOGIN);
    }

    public static synchronized void observe(String event, Observer<?> observer, boolean register) {
        if (observer == null) {
            return;
        }
        List<Observer<?>> list = OBSERVERS.get(event);
        if (list == null) {
            list = new ArrayList<>();
            OBSERVERS.put(event, list);
        }
        if (!register) {
            list.remove(observer);
        } else if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /** Gives the event to the observers registered when it is delivered, on the main thread. */
    @SuppressWarnings("unchecked")
    private static void fire(final String event, final Object value) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Observer<?>> list;
                synchronized (ImStore.class) {
                    List<Observer<?>> registered = OBSERVERS.get(event);
                    list = registered == null ? new ArrayList<Observer<?>>() : new ArrayList<>(registered);
                }
                for (Observer<?> observer : list) {
                    ((Observer<Object>) observer).onEvent(value);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Account account(String id) {
        Account account = ACCOUNTS.get(id);
        if (account == null) {
            account = new Account(id);
            ACCOUNTS.put(id, account);
        }
        return account;
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    private static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    // ---------------------------------------------------------------- messages

    public static synchronized LocalFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (current == null) {
            message.setStatus(MsgStatusEnum.fail);
            fire(MSG_STATUS, message);
            return LocalFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        message.setFromAccount(current.id());
        message.setFromNick(nick(current));
        message.setDirect(MsgDirectionEnum.Out);
        message.setStatus(MsgStatusEnum.sending);
        if (!resend) {
            message.setTime(System.currentTimeMillis());
        }
        List<IMMessage> mine = conversation(current, message.getSessionId(), message.getSessionType());
        if (indexOf(mine, message) < 0) {
            insert(mine, message);
        }
        int code = upload(message);
        if (code == ResponseCode.RES_SUCCESS) {
            code = deliver(message);
        }
        message.setStatus(code == ResponseCode.RES_SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail);
        RecentContact recent = recent(current, message.getSessionId(), message.getSessionType());
        recent.update(mine.get(mine.size() - 1), describe(mine.get(mine.size() - 1)));
        fire(MSG_STATUS, message);
        fire(RECENT_CONTACT, listOf(recent));
        return code == ResponseCode.RES_SUCCESS ? LocalFuture.<Void>success(null) : LocalFuture.<Void>failed(code);
    }

    /** The attachment goes "up": its url becomes the file's path, which every account in this process can read. */
    private static int upload(IMMessage message) {
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return ResponseCode.RES_SUCCESS;
        }
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        File file = attachment.getPath() == null ? null : new File(attachment.getPath());
        if (file == null || !file.isFile()) {
            message.setAttachStatus(AttachStatusEnum.fail);
            return ResponseCode.RES_ENONEXIST;
        }
        attachment.setUrl(file.getAbsolutePath());
        attachment.setSize(file.length());
        message.setAttachStatus(AttachStatusEnum.transferred);
        fire(ATTACHMENT_PROGRESS, new AttachmentProgress(message.getUuid(), file.length(), file.length()));
        return ResponseCode.RES_SUCCESS;
    }

    /** Puts the receivers' copies into their conversations. */
    private static int deliver(IMMessage message) {
        String from = current.id();
        if (message.getSessionType() == SessionTypeEnum.Team) {
            List<TeamMember> members = TEAM_MEMBERS.get(message.getSessionId());
            if (members == null) {
                return ResponseCode.RES_ETEAM_NOT_EXIST;
            }
            for (TeamMember member : members) {
                if (!member.getAccount().equals(from)) {
                    receive(account(member.getAccount()), message.copyForReceiver(message.getSessionId()), true);
                }
            }
            return ResponseCode.RES_SUCCESS;
        }
        Account receiver = account(message.getSessionId());
        if (receiver.blackList.contains(from)) {
            return ResponseCode.RES_IN_BLACK_LIST;
        }
        if (receiver != current) {
            receive(receiver, message.copyForReceiver(from), true);
        }
        return ResponseCode.RES_SUCCESS;
    }

    /** Stores a message in the owner's conversation; a received one counts as unread unless its chat is open. When the
     *  owner is logged in here and notify is set, the receive observers get it (and the status bar shows it). */
    private static void receive(Account owner, IMMessage message, boolean notify) {
        List<IMMessage> list = conversation(owner, message.getSessionId(), message.getSessionType());
        if (indexOf(list, message) < 0) {
            insert(list, message);
        }
        boolean incoming = message.getDirect() == MsgDirectionEnum.In;
        if (incoming && options.preloadAttach) {
            fetch(message);
        }
        RecentContact recent = recent(owner, message.getSessionId(), message.getSessionType());
        IMMessage last = list.get(list.size() - 1);
        recent.update(last, describe(last));
        boolean online = owner == current;
        boolean chatting = online && (MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                || (message.getSessionId().equals(chattingAccount) && message.getSessionType() == chattingType));
        if (incoming && !chatting) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        if (online && notify) {
            fire(RECEIVE_MESSAGE, listOf(message));
            fire(RECENT_CONTACT, listOf(recent));
            if (incoming && !chatting) {
                showNotification(message);
            }
        }
    }

    public static synchronized LocalFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        if (current == null) {
            return LocalFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        if (message.getFromAccount() == null) {
            message.setFromAccount(current.id());
        }
        Account from = account(message.getFromAccount());
        if (TextUtils.isEmpty(message.getFromNick())) {
            message.setFromNick(nick(from));
        }
        if (message.getStatus() == MsgStatusEnum.sending) {
            message.setStatus(MsgStatusEnum.success);
        }
        receive(current, message, notify);
        return LocalFuture.success(null);
    }

    /** Received attachments live at their url (a local path here): fetching gives the copy its path. */
    private static boolean fetch(IMMessage message) {
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return false;
        }
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        if (attachment.getUrl() == null || !new File(attachment.getUrl()).isFile()) {
            message.setAttachStatus(AttachStatusEnum.fail);
            return false;
        }
        attachment.setPath(attachment.getUrl());
        message.setAttachStatus(AttachStatusEnum.transferred);
        return true;
    }

    public static synchronized LocalFuture<Void> downloadAttachment(IMMessage message) {
        boolean done = fetch(message);
        IMMessage stored = stored(message);
        if (stored != null && stored != message) {
            fetch(stored);
        }
        if (done) {
            long size = ((FileAttachment) message.getAttachment()).getSize();
            fire(ATTACHMENT_PROGRESS, new AttachmentProgress(message.getUuid(), size, size));
        }
        fire(MSG_STATUS, message);
        return done ? LocalFuture.<Void>success(null) : LocalFuture.<Void>failed(ResponseCode.RES_ENONEXIST);
    }

    public static synchronized LocalFuture<List<IMMessage>> queryMessages(IMMessage anchor, QueryDirectionEnum direction,
                                                                          int limit, boolean asc) {
        if (current == null) {
            return LocalFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        List<IMMessage> all = current.conversations.get(key(anchor.getSessionId(), anchor.getSessionType()));
        if (all == null) {
            all = new ArrayList<>();
        }
        int index = indexOf(all, anchor);
        int from;
        int to;
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            to = index >= 0 ? index : anchor.getTime() == 0 ? all.size() : countBefore(all, anchor.getTime());
            from = Math.max(0, to - Math.max(0, limit));
        } else {
            from = index >= 0 ? index + 1 : anchor.getTime() == 0 ? 0 : countBefore(all, anchor.getTime() + 1);
            to = Math.min(all.size(), from + Math.max(0, limit));
        }
        List<IMMessage> result = new ArrayList<>(all.subList(from, Math.max(from, to)));
        if (!asc) {
            Collections.reverse(result);
        }
        return LocalFuture.success(result);
    }

    private static int countBefore(List<IMMessage> list, long time) {
        int n = 0;
        while (n < list.size() && list.get(n).getTime() < time) {
            n++;
        }
        return n;
    }

    private static List<IMMessage> conversation(Account owner, String sessionId, SessionTypeEnum type) {
        String key = key(sessionId, type);
        List<IMMessage> list = owner.conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            owner.conversations.put(key, list);
        }
        return list;
    }

    /** Keeps a conversation in time order. */
    private static void insert(List<IMMessage> list, IMMessage message) {
        int at = list.size();
        while (at > 0 && list.get(at - 1).getTime() > message.getTime()) {
            at--;
        }
        list.add(at, message);
    }

    private static int indexOf(List<IMMessage> list, IMMessage message) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    /** The logged-in account's stored copy of a message. */
    private static IMMessage stored(IMMessage message) {
        if (current == null) {
            return null;
        }
        List<IMMessage> list = current.conversations.get(key(message.getSessionId(), message.getSessionType()));
        int index = list == null ? -1 : indexOf(list, message);
        return index < 0 ? null : list.get(index);
    }

    public static synchronized void updateStatus(IMMessage message) {
        IMMessage stored = stored(message);
        if (stored != null) {
            stored.setStatus(message.getStatus());
            stored.setAttachStatus(message.getAttachStatus());
        }
    }

    public static synchronized void deleteMessage(IMMessage message) {
        if (current == null) {
            return;
        }
        List<IMMessage> list = current.conversations.get(key(message.getSessionId(), message.getSessionType()));
        int index = list == null ? -1 : indexOf(list, message);
        if (index >= 0) {
            list.remove(index);
        }
    }

    public static synchronized void clearHistory(String sessionId, SessionTypeEnum type) {
        if (current != null) {
            current.conversations.remove(key(sessionId, type));
        }
    }

    /** The text a conversation row and a notification show for a message. */
    private static String describe(IMMessage message) {
        switch (message.getMsgType()) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case text:
            case tip:
                return message.getContent();
            default:
                return message.getContent().isEmpty() ? "[消息]" : message.getContent();
        }
    }

    private static String nick(Account account) {
        String name = account.info.getName();
        return TextUtils.isEmpty(name) ? account.id() : name;
    }

    public static synchronized void setChattingAccount(String account, SessionTypeEnum type) {
        chattingAccount = account == null ? MsgService.MSG_CHATTING_ACCOUNT_NONE : account;
        chattingType = type;
    }

    // ---------------------------------------------------------------- recent contacts

    private static RecentContact recent(Account owner, String sessionId, SessionTypeEnum type) {
        String key = key(sessionId, type);
        RecentContact recent = owner.recents.get(key);
        if (recent == null) {
            recent = new RecentContact(sessionId, type);
            owner.recents.put(key, recent);
        }
        return recent;
    }

    public static synchronized LocalFuture<List<RecentContact>> queryRecentContacts() {
        if (current == null) {
            return LocalFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        List<RecentContact> list = new ArrayList<>(current.recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return LocalFuture.success(list);
    }

    public static synchronized void clearUnreadCount(String sessionId, SessionTypeEnum type) {
        RecentContact recent = current == null ? null : current.recents.get(key(sessionId, type));
        if (recent != null && recent.getUnreadCount() > 0) {
            recent.setUnreadCount(0);
            fire(RECENT_CONTACT, listOf(recent));
        }
    }

    public static synchronized int getTotalUnreadCount() {
        int total = 0;
        if (current != null) {
            for (RecentContact recent : current.recents.values()) {
                total += recent.getUnreadCount();
            }
        }
        return total;
    }

    public static synchronized void deleteRecentContact(String sessionId, SessionTypeEnum type) {
        RecentContact recent = current == null ? null : current.recents.remove(key(sessionId, type));
        if (recent != null) {
            fire(RECENT_CONTACT_DELETED, recent);
        }
    }

    // ---------------------------------------------------------------- custom notifications

    public static synchronized LocalFuture<Void> sendCustomNotification(CustomNotification notification) {
        if (current == null) {
            return LocalFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        notification.setFromAccount(current.id());
        notification.setTime(System.currentTimeMillis());
        List<String> targets = new ArrayList<>();
        if (notification.getSessionType() == SessionTypeEnum.Team) {
            List<TeamMember> members = TEAM_MEMBERS.get(notification.getSessionId());
            if (members == null) {
                return LocalFuture.failed(ResponseCode.RES_ETEAM_NOT_EXIST);
            }
            for (TeamMember member : members) {
                targets.add(member.getAccount());
            }
        } else {
            targets.add(notification.getSessionId());
        }
        for (String target : targets) {
            Account account = account(target);
            if (account == current) {
                fire(CUSTOM_NOTIFICATION, notification);
            } else if (!notification.isSendToOnlineUserOnly()) {
                account.pending.add(notification);
            }
        }
        return LocalFuture.success(null);
    }

    // ---------------------------------------------------------------- status bar

    /** Shows an incoming message in the status bar when notifications are on; tapping it opens the configured
     *  activity with the message in NimIntent.EXTRA_NOTIFY_CONTENT. */
    private static void showNotification(IMMessage message) {
        final StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        if (!notificationOn || config == null || config.notificationEntrance == null || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(config.showBadge);
            manager.createNotificationChannel(channel);
        }
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        Intent intent = new Intent(context, config.notificationEntrance);
        intent.putExtra(NimIntent.EXTRA_NOTIFY_CONTENT, messages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int id = config.notificationFolded ? FOLDED_NOTIFICATION_ID : key(message.getSessionId(), message.getSessionType()).hashCode();
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId : context.getApplicationInfo().icon)
                .setContentTitle(config.titleOnlyShowAppName ? appName : message.getFromNick())
                .setContentText(config.titleOnlyShowAppName ? message.getFromNick() + ": " + describe(message) : describe(message))
                .setWhen(message.getTime())
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setDefaults((config.ring ? Notification.DEFAULT_SOUND : 0) | (config.vibrate ? Notification.DEFAULT_VIBRATE : 0));
        if (config.ledARGB != -1) {
            builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        manager.notify(id, builder.build());
    }

    // ---------------------------------------------------------------- friends and black list

    public static synchronized LocalFuture<Void> addFriend(String account) {
        if (current == null || TextUtils.isEmpty(account)) {
            return LocalFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        Account other = account(account);
        Friend friend = current.friends.get(account);
        if (friend == null) {
            friend = new Friend(account);
            current.friends.put(account, friend);
        }
        if (!other.friends.containsKey(current.id())) {
            other.friends.put(current.id(), new Friend(current.id()));
        }
        fire(FRIEND_CHANGED, new FriendChangedNotify(listOf(friend), new ArrayList<String>()));
        return LocalFuture.success(null);
    }

    public static synchronized LocalFuture<Void> deleteFriend(String account) {
        if (current == null || current.friends.remove(account) == null) {
            return LocalFuture.failed(current == null ? ResponseCode.RES_EXCEPTION : ResponseCode.RES_ENONEXIST);
        }
        account(account).friends.remove(current.id());
        fire(FRIEND_CHANGED, new FriendChangedNotify(new ArrayList<Friend>(), listOf(account)));
        return LocalFuture.success(null);
    }

    public static synchronized Friend getFriend(String account) {
        return current == null ? null : current.friends.get(account);
    }

    public static synchronized List<String> getFriendAccounts() {
        return current == null ? new ArrayList<String>() : new ArrayList<>(current.friends.keySet());
    }

    public static synchronized List<Friend> getFriends() {
        return current == null ? new ArrayList<Friend>() : new ArrayList<>(current.friends.values());
    }

    public static synchronized LocalFuture<Void> setBlackListed(String account, boolean black) {
        if (current == null || TextUtils.isEmpty(account)) {
            return LocalFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        current.blackList.remove(account);
        if (black) {
            current.blackList.add(account);
        }
        return LocalFuture.success(null);
    }

    public static synchronized List<String> getBlackList() {
        return current == null ? new ArrayList<String>() : new ArrayList<>(current.blackList);
    }

    // ---------------------------------------------------------------- user profiles

    public static synchronized LocalFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return LocalFuture.success(getUserInfoList(accounts));
    }

    public static synchronized NimUserInfo getUserInfo(String account) {
        Account known = account == null ? null : ACCOUNTS.get(account);
        return known == null ? null : known.info;
    }

    public static synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        if (accounts != null) {
            for (String account : accounts) {
                NimUserInfo info = getUserInfo(account);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public static synchronized LocalFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        if (current == null) {
            return LocalFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
            current.info.set(field.getKey(), field.getValue());
        }
        return LocalFuture.success(null);
    }

    // ---------------------------------------------------------------- teams

    public static synchronized LocalFuture<Team> queryTeam(String teamId) {
        Team team = TEAMS.get(teamId);
        return team == null ? LocalFuture.<Team>failed(ResponseCode.RES_ETEAM_NOT_EXIST) : LocalFuture.success(team);
    }

    public static synchronized LocalFuture<List<TeamMember>> queryMemberList(String teamId) {
        List<TeamMember> members = TEAM_MEMBERS.get(teamId);
        return members == null ? LocalFuture.<List<TeamMember>>failed(ResponseCode.RES_ETEAM_NOT_EXIST)
                : LocalFuture.success((List<TeamMember>) new ArrayList<>(members));
    }

    public static synchronized LocalFuture<List<Team>> queryTeamList(TeamTypeEnum type) {
        List<Team> list = new ArrayList<>();
        for (Team team : TEAMS.values()) {
            if (team.getType() == type && current != null && isMember(team.getId(), current.id())) {
                list.add(team);
            }
        }
        return LocalFuture.success(list);
    }

    private static boolean isMember(String teamId, String account) {
        List<TeamMember> members = TEAM_MEMBERS.get(teamId);
        if (members != null) {
            for (TeamMember member : members) {
                if (member.getAccount().equals(account)) {
                    return true;
                }
            }
        }
        return false;
    }
}

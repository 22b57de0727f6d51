/*
 * Stand-in for the NetEase NIM SDK (an IM and sign-in service that no registry serves): the IM server
 * and client in one, kept in memory for this process. It signs accounts in, keeps each conversation's
 * messages (one-to-one between two accounts, or a team's), hands messages and read receipts addressed
 * to the signed-in account to its observers (at once, or at its next sign-in), keeps the teams each
 * account joined and the profile fields it set. Every callback and observer runs on the main thread.
 */
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserve;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LocalIM implements AuthService, MsgService, MsgServiceObserve, TeamService, TeamServiceObserve, UserService {

    private static final LocalIM INSTANCE = new LocalIM();

    public static LocalIM getInstance() {
        return INSTANCE;
    }

    private LoginInfo current;
    private boolean notification;
    private StatusBarNotificationConfig notificationConfig;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;

    /** Each conversation's messages in the order sent: "p2p:a/b" (accounts sorted) or "team:tid". */
    private final Map<String, List<Message>> conversations = new HashMap<>();
    /** What waits for an account's next sign-in. */
    private final Map<String, List<IMMessage>> pendingMessages = new HashMap<>();
    private final Map<String, List<MessageReceipt>> pendingReceipts = new HashMap<>();
    /** The time of the latest message each account ("reader/other") has sent a read receipt for. */
    private final Map<String, Long> readTimes = new HashMap<>();
    private final Map<String, TeamInfo> teams = new LinkedHashMap<>();
    private final Map<String, Map<UserInfoFieldEnum, Object>> userInfo = new HashMap<>();

    private final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new ArrayList<>();
    private final List<Observer<List<Team>>> teamUpdateObservers = new ArrayList<>();
    private final List<Observer<Team>> teamRemoveObservers = new ArrayList<>();

    private LocalIM() {
    }

    /** The signed-in account, or null. */
    public synchronized String account() {
        return current == null ? null : current.getAccount();
    }

    public synchronized void setNotification(boolean on) {
        // The flag is stored but nothing reads it, so this stub never shows a status-bar
        // notification, unlike the SDK.
        notification = on;
    }

    public synchronized void setNotificationConfig(StatusBarNotificationConfig config) {
        // The config is kept but never used; no notification is ever built from it here.
        notificationConfig = config;
    }

    // ---------------------------------------------------------------- AuthService

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Unlike the real SDK, which checks the account and token against the NIM server, this
        // stub signs in any non-empty account with any non-empty token.
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            return Result.failed(ResponseCode.RES_EPASSWORD);
        }
        current = info;
        List<IMMessage> messages = pendingMessages.remove(info.getAccount());
        if (messages != null) {
            post(messageObservers, messages);
        }
        List<MessageReceipt> receipts = pendingReceipts.remove(info.getAccount());
        if (receipts != null) {
            post(receiptObservers, receipts);
        }
        return Result.of(info);
    }

    @Override
    public synchronized void logout() {
        current = null;
        chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
        chattingType = SessionTypeEnum.None;
    }

    // ---------------------------------------------------------------- MsgService

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        Message m = (Message) message;
        if (current == null) {
            m.status = MsgStatusEnum.fail;
            return Result.failed(ResponseCode.RES_EUNAUTHORIZED);
        }
        if (isEmpty(m.to)) {
            m.status = MsgStatusEnum.fail;
            return Result.failed(ResponseCode.RES_EPARAM);
        }
        List<Message> list = conversation(m.sessionType, m.from, m.to);
        if (!list.contains(m)) {
            list.add(m);
        }
        m.status = MsgStatusEnum.success;
        if (m.sessionType == SessionTypeEnum.P2P) {
            deliver(m.to, m);
        } else if (m.sessionType == SessionTypeEnum.Team) {
            TeamInfo team = teams.get(m.to);
            if (team != null) {
                for (String member : team.members) {
                    if (!member.equals(m.from)) {
                        deliver(member, m);
                    }
                }
            }
        }
        return Result.of(null);
    }

    @Override
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                            int limit, boolean asc) {
        List<Message> list = conversation(anchor.getSessionType(), account(), anchor.getSessionId());
        int at = list.indexOf(anchor);
        List<IMMessage> found = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Message m = list.get(i);
            boolean older = at >= 0 ? i < at : m.time <= anchor.getTime();
            boolean newer = at >= 0 ? i > at : m.time >= anchor.getTime();
            if (direction == QueryDirectionEnum.QUERY_OLD ? older : newer) {
                found.add(m);
            }
        }
        // the nearest ones to the anchor
        if (found.size() > limit) {
            found = direction == QueryDirectionEnum.QUERY_OLD
                    ? new ArrayList<>(found.subList(found.size() - limit, found.size()))
                    : new ArrayList<>(found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return Result.of(found);
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        if (current == null) {
            return Result.failed(ResponseCode.RES_EUNAUTHORIZED);
        }
        if (isEmpty(sessionId)) {
            return Result.failed(ResponseCode.RES_EPARAM);
        }
        MessageReceipt receipt = new MessageReceipt(current.getAccount(), message.getTime());
        String read = current.getAccount() + "/" + sessionId;
        Long before = readTimes.get(read);
        readTimes.put(read, before == null ? message.getTime() : Math.max(before, message.getTime()));
        if (sessionId.equals(account())) {
            post(receiptObservers, Collections.singletonList(receipt));
        } else {
            pending(pendingReceipts, sessionId).add(receipt);
        }
        return Result.of(null);
    }

    synchronized boolean isRead(String reader, String other, long time) {
        Long read = readTimes.get(reader + "/" + other);
        return read != null && read >= time;
    }

    private void deliver(String to, IMMessage m) {
        if (to.equals(account())) {
            post(messageObservers, Collections.singletonList(m));
        } else {
            pending(pendingMessages, to).add(m);
        }
    }

    private List<Message> conversation(SessionTypeEnum type, String self, String sessionId) {
        String key;
        sessionId = String.valueOf(sessionId);
        if (type == SessionTypeEnum.Team) {
            key = "team:" + sessionId;
        } else {
            String a = self == null ? "" : self;
            key = a.compareTo(sessionId) < 0 ? "p2p:" + a + "/" + sessionId : "p2p:" + sessionId + "/" + a;
        }
        List<Message> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(key, list);
        }
        return list;
    }

    private static <T> List<T> pending(Map<String, List<T>> map, String account) {
        List<T> list = map.get(account);
        if (list == null) {
            list = new ArrayList<>();
            map.put(account, list);
        }
        return list;
    }

    // ---------------------------------------------------------------- MsgServiceObserve

    @Override
    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public synchronized void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        observe(receiptObservers, observer, register);
    }

    // ---------------------------------------------------------------- TeamService

    @Override
    public synchronized InvocationFuture<Team> applyJoinTeam(String tid, String postscript) {
        if (current == null) {
            return Result.failed(ResponseCode.RES_EUNAUTHORIZED);
        }
        if (isEmpty(tid)) {
            return Result.failed(ResponseCode.RES_ENONEXIST);
        }
        TeamInfo team = teams.get(tid);
        if (team == null) {
            // Unlike the SDK, which sends an application to an existing team and fails for an
            // unknown one, this stub creates a missing team and makes the caller a member at once,
            // with no approval step.
            team = new TeamInfo(tid, TeamTypeEnum.Advanced);
            teams.put(tid, team);
        }
        team.members.add(current.getAccount());
        post(teamUpdateObservers, Collections.<Team>singletonList(team));
        return Result.<Team>of(team);
    }

    @Override
    public synchronized InvocationFuture<List<Team>> queryTeamListByType(TeamTypeEnum type) {
        return Result.of(joinedTeams(type));
    }

    private List<Team> joinedTeams(TeamTypeEnum type) {
        List<Team> list = new ArrayList<>();
        for (TeamInfo team : teams.values()) {
            if (team.members.contains(account()) && team.type == type) {
                list.add(team);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- TeamServiceObserve

    @Override
    public synchronized void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(teamUpdateObservers, observer, register);
    }

    @Override
    public synchronized void observeTeamRemove(Observer<Team> observer, boolean register) {
        // Observers registered here are stored but never called, since nothing in this stub
        // removes a team; the SDK notifies them when a team is dismissed or left.
        observe(teamRemoveObservers, observer, register);
    }

    // ---------------------------------------------------------------- UserService

    @Override
    public synchronized InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String key = account() == null ? "" : account();
        Map<UserInfoFieldEnum, Object> info = userInfo.get(key);
        if (info == null) {
            info = new HashMap<>();
            userInfo.put(key, info);
        }
        // The fields are merged only into this process's map and nothing reads them back; the SDK
        // sends them to the server.
        info.putAll(fields);
        return Result.of(null);
    }

    // ---------------------------------------------------------------- plumbing

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private static <T> void post(List<Observer<T>> list, final T event) {
        for (final Observer<T> observer : new ArrayList<>(list)) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(event);
                }
            });
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A call's outcome, handed to the callback on the main thread once one is set. */
    static class Result<T> implements AbortableFuture<T> {
        private final T value;
        private final int code;
        private boolean aborted;

        private Result(T value, int code) {
            this.value = value;
            this.code = code;
        }

        static <T> Result<T> of(T value) {
            return new Result<>(value, ResponseCode.RES_SUCCESS);
        }

        static <T> Result<T> failed(int code) {
            return new Result<>(null, code);
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (aborted) {
                        return;
                    }
                    if (code == ResponseCode.RES_SUCCESS) {
                        callback.onSuccess(value);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }

        @Override
        public boolean abort() {
            // This only stops a callback that has not yet run, because the call has already
            // finished; it always reports true.
            aborted = true;
            return true;
        }
    }

    /** A message; its session and direction are seen from the signed-in account. */
    public static class Message implements IMMessage {
        final String uuid = UUID.randomUUID().toString();
        final String from;
        final String to;
        final SessionTypeEnum sessionType;
        final String content;
        final long time;
        MsgStatusEnum status = MsgStatusEnum.sending;

        public Message(String from, String to, SessionTypeEnum sessionType, String content, long time) {
            this.from = from;
            this.to = to;
            this.sessionType = sessionType;
            this.content = content;
            this.time = time;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            String self = getInstance().account();
            if (sessionType == SessionTypeEnum.P2P && self != null && self.equals(to) && !self.equals(from)) {
                return from;
            }
            return to;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return from;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            String self = getInstance().account();
            return self != null && self.equals(from) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public boolean isRemoteRead() {
            return sessionType == SessionTypeEnum.P2P && getDirect() == MsgDirectionEnum.Out && getInstance().isRead(to, from, time);
        }
    }

    static class TeamInfo implements Team {
        final String id;
        final TeamTypeEnum type;
        final Set<String> members = new LinkedHashSet<>();

        TeamInfo(String id, TeamTypeEnum type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public TeamTypeEnum getType() {
            return type;
        }
    }
}

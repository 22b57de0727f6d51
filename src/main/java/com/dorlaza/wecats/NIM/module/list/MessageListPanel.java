package com.dorlaza.wecats.NIM.module.list;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.NIM.module.Container;
import com.dorlaza.wecats.NIM.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话窗口的消息列表：rootView 中的 messageListView 显示这个会话的消息记录、新收到和新发出的消息
 */
public class MessageListPanel {

    private static final int LOAD_MESSAGE_COUNT = 20;
    // 相邻两条消息相隔超过5分钟才显示时间
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    private Container container;
    // 只看记录，不发已读回执
    private final boolean recordOnly;

    private final ListView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;

    /**
     * remote: 云信只有一处消息记录，从服务器和本地取到的相同
     */
    public MessageListPanel(Container container, View rootView, boolean recordOnly, boolean remote) {
        this.container = container;
        this.recordOnly = recordOnly;
        messageListView = (ListView) rootView.findViewById(R.id.messageListView);
        adapter = new MsgAdapter();
        messageListView.setAdapter(adapter);
        loadMessages(null);
    }

    /**
     * 换一个会话（或同一会话）重新读取消息记录；anchor 不为空时读取到 anchor 为止
     */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        items.clear();
        adapter.notifyDataSetChanged();
        loadMessages(anchor);
    }

    private void loadMessages(final IMMessage anchor) {
        IMMessage from = anchor != null ? anchor
                : MessageBuilder.createEmptyMessage(container.account, container.sessionType, Long.MAX_VALUE);
        final Container loading = container;
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // 读取期间已换了会话
                        if (loading != container || code != ResponseCode.RES_SUCCESS) {
                            return;
                        }
                        // 读取期间发出或收到的消息已在列表里
                        List<IMMessage> older = new ArrayList<>(messages);
                        older.removeAll(items);
                        items.addAll(0, older);
                        if (anchor != null) {
                            items.add(anchor);
                        }
                        adapter.notifyDataSetChanged();
                        scrollToBottom();
                    }
                });
    }

    public void onResume() {
        // 暂停期间可能收到了已读回执
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            if (isMyMessage(message) && !items.contains(message)) {
                items.add(message);
                added = true;
            }
        }
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    private boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType
                && message.getSessionId() != null && message.getSessionId().equals(container.account);
    }

    public void onMsgSend(IMMessage message) {
        items.add(message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void scrollToBottom() {
        messageListView.setSelection(adapter.getCount() - 1);
    }

    /**
     * 点对点会话：告诉对方已读到最后一条收到的消息
     */
    public void sendReceipt() {
        if (recordOnly || container.sessionType != SessionTypeEnum.P2P) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            IMMessage message = items.get(i);
            if (message.getDirect() == MsgDirectionEnum.In) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, message);
                return;
            }
        }
    }

    /**
     * 收到对方的已读回执，刷新“已读”
     */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    private class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_message_item, parent, false);
            }
            IMMessage message = items.get(position);
            boolean out = message.getDirect() == MsgDirectionEnum.Out;

            TextView time = (TextView) convertView.findViewById(R.id.message_item_time);
            boolean showTime = position == 0 || message.getTime() - items.get(position - 1).getTime() > SHOW_TIME_INTERVAL;
            time.setVisibility(showTime ? View.VISIBLE : View.GONE);
            time.setText(TimeUtil.getTimeShowString(message.getTime(), false));

            LinearLayout body = (LinearLayout) convertView.findViewById(R.id.message_item_body);
            body.setGravity(out ? Gravity.RIGHT : Gravity.LEFT);

            TextView nickname = (TextView) convertView.findViewById(R.id.message_item_nickname);
            // 群里显示别人的帐号
            nickname.setVisibility(!out && message.getSessionType() == SessionTypeEnum.Team ? View.VISIBLE : View.GONE);
            nickname.setText(message.getFromAccount());

            TextView text = (TextView) convertView.findViewById(R.id.nim_message_item_text_body);
            text.setText(message.getContent());
            text.setBackgroundResource(out ? R.drawable.nim_message_right_blue_bg : R.drawable.nim_message_left_white_bg);

            TextView alert = (TextView) convertView.findViewById(R.id.message_item_alert);
            alert.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);

            TextView read = (TextView) convertView.findViewById(R.id.textViewAlreadyRead);
            read.setVisibility(out && message.isRemoteRead() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}

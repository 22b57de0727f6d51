/*
 * Shows a paged, pull-to-refresh list of PushListItem entries fetched with GetCommentRequest,
 * alongside a MessageListPanel for the chat session given in the fragment arguments. Creating the
 * view starts the first refresh. onActivityCreated builds the panel on rootView and registers
 * observers for incoming messages and receipts, and onDestroy unregisters them. onRefresh and
 * onLoad set pageCount and send a request, and onAPPRequestCompleted uses pageCount to decide
 * whether to replace or extend pushList and when to stop loading.
 */
package com.dorlaza.wecats.find.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.dorlaza.wecats.NIM.actions.BaseAction;
import com.dorlaza.wecats.NIM.actions.ImageAction;
import com.dorlaza.wecats.NIM.actions.VideoAction;
import com.dorlaza.wecats.NIM.module.Container;
import com.dorlaza.wecats.NIM.module.ModuleProxy;
import com.dorlaza.wecats.NIM.module.list.MessageListPanel;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.listview.OnLoadMoreListener;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.find.adapter.CommentAdapter;
import com.dorlaza.wecats.find.bean.PushListItem;
import com.dorlaza.wecats.find.request.GetCommentRequest;
import com.dorlaza.wecats.find.response.GetCommentResponse;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends TFragment implements ModuleProxy,
        RefreshableView.RefreshListener, OnLoadMoreListener, APPRequestObserver {
    // fragment视图父控件
    private View rootView;
    private RefreshableListView refreshListView;//评论列表
    private CommentAdapter commentAdapter;//评论列表adpter
    private View emptyBg;//listview为空的时候显示
    private TextView emptyHint;//为空时候的提示语
    /**
     * The adapter wraps this same list instance, so it is cleared and filled in place and
     * commentAdapter.refresh() is called afterwards.
     */
    private List<PushListItem> pushList = new ArrayList<>();//服务器拿到的数据
    /**
     * pageTotal is replaced by each successful response, while pageCount tracks the page last
     * asked for; onRefresh resets it to 1 and onLoad raises it before requesting.
     */
    private int pageTotal = 1;//页面的总数
    private int pageCount = 1;//当前页
    //消息面板
    protected MessageListPanel messageListPanel;
    // data
    protected String sessionId; // 好友聊天
    protected SessionTypeEnum sessionType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run at this point, so rootView is ready to host the message
        // panel.
        parseIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);
        refreshListView = (RefreshableListView) rootView.findViewById(R.id.refresh_list);
        emptyBg = rootView.findViewById(R.id.emptyBg);
        emptyHint = (TextView) rootView.findViewById(R.id.message_list_empty_hint);
        initAdapter();
        return rootView;
    }

    private void initAdapter() {
        if (getActivity() == null) {
            return;
        }
        //设置adapter
        commentAdapter = new CommentAdapter(getActivity(), pushList);
        refreshListView.setRefreshListener(this);
        refreshListView.setLoadMoreListener(this);
        refreshListView.setListAdapter(commentAdapter);

        // The refresh and load-more listeners are set before this first refresh so the list can
        // call back into this fragment.
        refreshListView.refresh();

    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType() == APPResponse.EGetCommentResponse) {
            //按评论请求列表
            GetCommentResponse mResponse = (GetCommentResponse) response;
            if (mResponse.isSuccessful()) {
                // Only this response's page is checked, not the items already listed.
                boolean isNoData = mResponse.getPushList().isEmpty();//查看返回的数据是否为空
                emptyBg.setVisibility(isNoData ? View.VISIBLE : View.GONE);
                emptyHint.setHint("评论列表空空如也～");
                //设置返回的页面总数
                pageTotal = mResponse.getTotalPage();

                //如果是刷新主页
                if (pageCount == 1) {
                    // pageCount 1 marks a refresh, so earlier items are removed and the list is
                    // rebuilt from this page alone.
                    if (pushList.size() > 0) {
                        pushList.clear();
                    }
                }
                pushList.addAll(mResponse.getPushList());
                commentAdapter.refresh();
                //如果当前页已经==pageTotal
                if (pageTotal == pageCount) {
                    // With pageTotal 2, after page 2 arrives pageCount equals 2 and further
                    // loading is turned off here.
                    refreshListView.setNoMoreData(true);
                }
                refreshListView.finishRefresh(false);
            } else {
                // On a token-clear result the alert is shown, the app session is logged out, the
                // host activity is finished and the IM client logs out.
                if (mResponse.isTokenClear()) {//如果返回的是已经在别处登陆
                    if (getActivity() == null) {
                        return;
                    }
                    AlertMessage.show(getActivity(), mResponse.getResultDesc());
                    MainActivity.logout(getActivity(), true);
                    getActivity().finish();
                    NIMClient.getService(AuthService.class).logout();
                } else {
                    // Other failures end the refresh and set no-more-data; only a new
                    // pull-to-refresh clears it again.
                    refreshListView.finishRefresh(false);
                    refreshListView.setNoMoreData(true);
                    if (getActivity() == null) {
                        return;
                    }
                    AlertMessage.show(getActivity(), mResponse.getResultDesc());
                }
            }

        } else {
            // A response of an unexpected type goes through the same failure steps, showing its
            // own description.
            refreshListView.finishRefresh(false);
            refreshListView.setNoMoreData(true);

            if (getActivity() == null) {
                return;
            }
            AlertMessage.show(getActivity(), response.getResultDesc());
        }
    }

    /**
     * 加载下一页数据
     */
    @Override
    public void onLoad() {
        // Example: pageTotal 4 and pageCount 2 make this raise pageCount to 3 and fetch page 3; at
        // pageCount 4 nothing is fetched and no-more-data is set.
        if (pageTotal > pageCount) {
            pageCount++;
            refreshPostList(pageCount);
        } else {
            refreshListView.setNoMoreData(true);
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Resetting no-more-data before paging back to 1 lets load-more work again after an
        // earlier end or failure.
        refreshListView.setNoMoreData(false);
        pageCount = 1;
        refreshPostList(pageCount);
    }

    //评论列表拉取数据
    private void refreshPostList(int pageNum) {
        GetCommentRequest mGetCommentRequest = new GetCommentRequest();
        String token = AppContext.getInstance().getSession().getToken();
        // Passes the session token, the page number and a fixed third argument of 2; this fragment
        // is the observer, so the result arrives in onAPPRequestCompleted.
        mGetCommentRequest.toGetCommentRequest(token, pageNum, 2);
        mGetCommentRequest.setObserver(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // While hidden the chatting account is set to none; onResume restores this fragment's
        // session.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        if (getActivity() == null) {
            return;
        }
        // While the fragment is shown, the volume keys act on the voice-call audio stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();
        // Unregisters both observers that parseIntent registered with true.
        registerObservers(false);
    }

    @Override
    public boolean onBackPressed() {
        return messageListPanel.onBackPressed();
    }

    private void parseIntent() {
        // Reads the session from the arguments: the "account" string and a SessionTypeEnum under
        // "type".
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        if (getActivity() != null) {
            // 开启本地消息列表

            Container container = new Container(getActivity(), sessionId, sessionType, this);
            // The first call creates the panel; any later call reloads the existing panel with a
            // fresh Container.
            if (messageListPanel == null) {
                messageListPanel = new MessageListPanel(container, rootView, false, false);
            } else {
                messageListPanel.reload(container, null);
            }
        }

        registerObservers(true);
    }

    protected boolean isAllowSendMessage(final IMMessage message) {
        // Always true, so sendMessage sends every message unless a subclass overrides this hook.
        return true;
    }

    /**
     * 监听收到的消息
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    // Null or empty batches return early, so neither the panel nor a read receipt
                    // is triggered.
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    messageListPanel.onIncomingMessage(messages);
                    sendMsgReceipt(); // 发送已读回执
                }
            };

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // One flag registers or unregisters the message and receipt observers together.
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
    }


    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // Ignores the receipt list and lets the panel update its receipts itself.
            receiveReceipt();
        }
    };

    @Override
    public boolean sendMessage(IMMessage msg) {
        if (!isAllowSendMessage(msg)) {
            return false;
        }
        // The message is passed to MsgService and then to the panel so it appears in the list;
        // true is returned afterwards.
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
        messageListPanel.onMsgSend(msg);
        return true;
    }

    // ModuleProxy接口实现
    @Override
    public void onInputPanelExpand() {
        // Scrolls the message list to its end when the input panel expands.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are turned off for this fragment.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected List<BaseAction> getActionList() {
        // A new list is built on each call, with the image action before the video action.
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new VideoAction());
        return actions;
    }

    /**
     * 发送已读回执
     */

    private void sendMsgReceipt() {
        messageListPanel.sendReceipt();
    }

    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }
}

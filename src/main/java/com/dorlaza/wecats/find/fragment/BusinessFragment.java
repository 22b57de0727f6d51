/*
 * Shows a paged, pull-to-refresh list of PushListItem entries fetched with
 * BussinessOpportunityRequest, and also hosts a MessageListPanel bound to the chat session named
 * in the fragment arguments. onCreateView builds the views and starts the first refresh.
 * onActivityCreated then builds the panel on rootView and registers message and receipt observers,
 * which onDestroy removes. Refresh and load-more share pageCount and pageTotal with
 * onAPPRequestCompleted, which replaces pushList on page 1 and appends on later pages.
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
import com.dorlaza.wecats.find.adapter.BussinessListAdapter;
import com.dorlaza.wecats.find.bean.PushListItem;
import com.dorlaza.wecats.find.request.BussinessOpportunityRequest;
import com.dorlaza.wecats.find.response.BussinessOpportunityResponse;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BusinessFragment extends TFragment implements ModuleProxy,
        RefreshableView.RefreshListener, OnLoadMoreListener, APPRequestObserver {
    // fragment视图父控件
    private View rootView;
    private RefreshableListView refreshListView;//商机列表
    private BussinessListAdapter bussinessListAdapter;//商机列表adpter
    private View emptyBg;//listview为空的时候显示
    private TextView emptyHint;//为空时候的提示语
    /**
     * The adapter is built over this same list object, so responses change it in place and then
     * call bussinessListAdapter.refresh() instead of passing a new list.
     */
    private List<PushListItem> pushList = new ArrayList<>();//服务器拿到的数据
    /**
     * pageTotal is taken from each successful response; pageCount is the page last requested,
     * reset to 1 on refresh and raised by onLoad before the request is sent.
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

        // Runs after onCreateView in the fragment lifecycle, so rootView already exists when
        // parseIntent builds the message panel on it.
        parseIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_list, container, false);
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
        bussinessListAdapter = new BussinessListAdapter(getActivity(), pushList);
        refreshListView.setRefreshListener(this);
        refreshListView.setLoadMoreListener(this);
        refreshListView.setListAdapter(bussinessListAdapter);

        // The listeners are attached before this call so that the list can report back to this
        // fragment.
        refreshListView.refresh();

    }

    /**
     * 获取商机列表
     */
    private void getBussinessOpportunity(int pageNum) {
        BussinessOpportunityRequest mRequest = new BussinessOpportunityRequest();
        String token = AppContext.getInstance().getSession().getToken();
        // Sends the session token, the page number and a fixed third argument of 1; results come
        // back through onAPPRequestCompleted because this fragment is set as the observer.
        mRequest.toBussinessOpportunityRequest(token, pageNum, 1);
        mRequest.setObserver(this);
    }

    /**
     * 加载下一页数据
     */
    @Override
    public void onLoad() {
        // Example: with pageTotal 3 and pageCount 1, a load raises pageCount to 2 and requests
        // page 2; once pageCount is 3, the next load only marks the list as having no more data.
        if (pageTotal > pageCount) {
            pageCount++;
            getBussinessOpportunity(pageCount);
        } else {
            refreshListView.setNoMoreData(true);
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Clears the no-more-data mark first, since an earlier last page or failure may have set
        // it.
        refreshListView.setNoMoreData(false);
        pageCount = 1;
        getBussinessOpportunity(pageCount);
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType() == APPResponse.EBussinessOpportunityResponse) {
            //商机列表
            BussinessOpportunityResponse mResponse = (BussinessOpportunityResponse) response;
            if (mResponse.isSuccessful()) {
                boolean isNoData = mResponse.getPushList().isEmpty();//查看返回的数据是否为空
                emptyBg.setVisibility(isNoData ? View.VISIBLE : View.GONE);
                emptyHint.setHint("商机列表空空如也～");
                //设置返回的页面总数
                pageTotal = mResponse.getTotalPage();

                //如果是刷新主页
                if (pageCount == 1) {
                    // Page 1 means a refresh, so the old items are dropped before the new page is
                    // added; later pages are appended after what is already listed.
                    if (pushList.size() > 0) {
                        pushList.clear();
                    }
                }
                pushList.addAll(mResponse.getPushList());
                bussinessListAdapter.refresh();
                //如果当前页已经==pageTotal
                if (pageTotal == pageCount) {
                    // Uses equality. If the server reports 0 pages while pageCount is 1, this is
                    // skipped, but the next onLoad finds 0 > 1 false and sets no-more-data itself.
                    refreshListView.setNoMoreData(true);
                }
                refreshListView.finishRefresh(false);
            } else {
                // A token-clear result ends the session: after the alert, the user is logged out
                // of the app, the hosting activity is finished and the IM client is logged out as
                // well.
                if (mResponse.isTokenClear()) {//如果返回的是已经在别处登陆
                    if (getActivity() == null) {
                        return;
                    }
                    AlertMessage.show(getActivity(), mResponse.getResultDesc());
                    MainActivity.logout(getActivity(), true);
                    getActivity().finish();
                    NIMClient.getService(AuthService.class).logout();
                } else {
                    // Any other failure ends the refresh and blocks further loading until
                    // onRefresh clears the no-more-data mark.
                    refreshListView.finishRefresh(false);
                    refreshListView.setNoMoreData(true);
                    if (getActivity() == null) {
                        return;
                    }
                    AlertMessage.show(getActivity(), mResponse.getResultDesc());
                }
            }

        } else {
            // A response of any other type is handled like a failure: refresh ended, loading
            // stopped, its description shown.
            refreshListView.finishRefresh(false);
            refreshListView.setNoMoreData(true);

            if (getActivity() == null) {
                return;
            }
            AlertMessage.show(getActivity(), response.getResultDesc());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the chatting account while hidden; onResume sets it back to this fragment's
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
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();
        // Removes the same observer instances that parseIntent registered, matching the true/false
        // pair.
        registerObservers(false);
    }

    @Override
    public boolean onBackPressed() {
        return messageListPanel.onBackPressed();
    }

    private void parseIntent() {
        // Expects the arguments to carry an "account" string and a SessionTypeEnum stored under
        // "type".
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        if (getActivity() != null) {
            // 开启本地消息列表

            Container container = new Container(getActivity(), sessionId, sessionType, this);
            // Creates the panel once; on later calls the existing instance is reloaded with a new
            // Container.
            if (messageListPanel == null) {
                messageListPanel = new MessageListPanel(container, rootView, false, false);
            } else {
                messageListPanel.reload(container, null);
            }
        }
        registerObservers(true);
    }

    protected boolean isAllowSendMessage(final IMMessage message) {
        // Returns true for every message, so sendMessage refuses nothing unless a subclass
        // overrides this.
        return true;
    }

    /**
     * 监听收到的消息
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    messageListPanel.onIncomingMessage(messages);
                    sendMsgReceipt(); // 发送已读回执
                }
            };

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
    }

    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // The receipt list itself is not read; the panel is asked to update its receipts as a
            // whole.
            receiveReceipt();
        }
    };

    @Override
    public boolean sendMessage(IMMessage msg) {
        if (!isAllowSendMessage(msg)) {
            return false;
        }
        // Hands the message to MsgService, then to the panel for the on-screen list; once past the
        // check the method returns true.
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
        messageListPanel.onMsgSend(msg);
        return true;
    }

    // ModuleProxy接口实现
    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        // Tells the message module that long clicks on messages are off for this fragment.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected List<BaseAction> getActionList() {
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

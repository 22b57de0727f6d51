/*
 * Shows a paged list of forwarders filtered by work city, with pull-to-refresh and load-more.
 * onCreate builds the views and city picker, binds the adapter to forwarderList, starts a refresh
 * and then asks for the city list. Each server call first checks the session token, and its reply
 * lands in onAPPRequestCompleted, which branches on the response type. Paging state is held in
 * pageCount and pageTotal, and cityCode carries the chosen city into every list request. The
 * title-bar help action asks for the user's forwarder status and, by the result, shows a dialog or
 * opens the detail screen.
 */
package com.dorlaza.wecats.find.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.pickerview.OptionsPickerView;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.listview.OnLoadMoreListener;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.find.adapter.ForwarderListAdapter;
import com.dorlaza.wecats.find.request.GetForwarderListRequest;
import com.dorlaza.wecats.find.request.GetForwarderStatusRequest;
import com.dorlaza.wecats.find.response.GetForwarderListResponse;
import com.dorlaza.wecats.find.response.GetForwarderStatusResponse;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.ForwarderItem;
import com.dorlaza.wecats.login.request.GetWorkCityRequest;
import com.dorlaza.wecats.login.response.GetWorkCityResponse;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ForwarderListActivity extends BaseActivity implements View.OnClickListener, RefreshableView.RefreshListener, OnLoadMoreListener,APPRequestObserver {
    private Button btn_title_return;
    private TextView TV_title_name;
    private TextView TV_title_help;
    private TextView TV_citySelect;
    private View vMasker;
    private RefreshableListView refreshListView;
    private View emptyBg;
    private TextView emptyHint;

    private ForwarderListAdapter forwarderListAdapter;
    /**
     * Handed to the adapter once, then only cleared or appended in place, each time followed by
     * forwarderListAdapter.refresh().
     */
    private List<ForwarderItem> forwarderList = new ArrayList<ForwarderItem>();
    /**
     * Rebuilt by the work-city response with a leading "全部地区" entry whose code is empty, so picker
     * index 0 is always that entry once loaded.
     */
    private ArrayList<CityItem> cityList = new ArrayList<CityItem>();
    /**
     * Starts equal to the code of the "全部地区" entry, so requests sent before any pick carry the
     * same city value as picking that entry.
     */
    private String cityCode = "";

    private OptionsPickerView pvOptions;
    /**
     * Overwritten by every successful list response; starting at 1 makes onLoad report no more
     * data until a response says otherwise.
     */
    private int pageTotal = 1; // 总页数
    /**
     * One-based page last requested. Example: pageTotal 3 and pageCount 1, so two load-more calls
     * ask for pages 2 and 3 and a third sets no more data.
     */
    private int pageCount = 1; // 当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarder_list);
        initView();
        initAdapter();
        // Runs after the first list refresh has started, so the first page is requested before the
        // city list is known.
        getWorkCity();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        TV_title_help = (TextView) findViewById(R.id.title_help);
        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_help.setVisibility(View.VISIBLE);
        TV_title_name.setText("货代");
        TV_title_help.setText("我的货代");
        TV_title_help.setTextColor(getResources().getColor(R.color.red_orange));
        btn_title_return.setOnClickListener(this);
        TV_title_help.setOnClickListener(this);

        TV_citySelect = (TextView) findViewById(R.id.TV_citySelect);
        vMasker = findViewById(R.id.vMasker);
        refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
        emptyBg = findViewById(R.id.emptyBg);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);

        // 条件选择器
        pvOptions = new OptionsPickerView(this);
        // The picker gets cityList while it is still empty; it is filled only when the work-city
        // response arrives.
        pvOptions.setPicker(cityList);
        pvOptions.setTitle("选择城市");
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                String tx = cityList.get(options1).getPickerViewText();
                // Only the first-level index is used, and it indexes cityList directly.
                TV_citySelect.setText(tx);
                vMasker.setVisibility(View.GONE);
                cityCode = cityList.get(options1).getCityCode();
                // Resetting to page 1 makes the response handler clear the previous city's items
                // before adding the new ones.
                pageCount = 1;
                getForwarderLiseRequest(pageCount, cityCode);
            }
        });

        TV_citySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
    }

    /**
     * 初始化Adapter及相应的一些属性
     */
    private void initAdapter() {
        forwarderListAdapter = new ForwarderListAdapter(this, forwarderList);
        refreshListView.setRefreshListener(this);
        refreshListView.setLoadMoreListener(this);
        refreshListView.setListAdapter(forwarderListAdapter);
        refreshListView.refresh();
    }

    private void getWorkCity() {
        GetWorkCityRequest mGetWorkCityRequest = new GetWorkCityRequest();
        // With no token the user is logged out through MainActivity, this screen is finished and
        // the NIM session is logged out; every request helper here uses the same branch.
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mGetWorkCityRequest.getWorkCity();
            // The observer routes this request's completion into onAPPRequestCompleted.
            mGetWorkCityRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    private void getForwarderLiseRequest(int pageNum, String city) {
        GetForwarderListRequest mGetForwarderListRequest = new GetForwarderListRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            // Sends the token, the one-based page number and the city code.
            mGetForwarderListRequest.getForwarderListRequest(AppContext.getInstance().getSession().getToken(), pageNum, city);
            mGetForwarderListRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    private void toGetForwarderStatusRequest() {
        GetForwarderStatusRequest mGetForwarderStatusRequest = new GetForwarderStatusRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mGetForwarderStatusRequest.toGetForwarderStatusRequset(AppContext.getInstance().getSession().getToken());
            mGetForwarderStatusRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_return:
            finish();
            break;
        case R.id.title_help:
            // The status reply, not this click, decides which dialog or screen follows.
            toGetForwarderStatusRequest();
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoad() {
        // Example: pageTotal 2 and pageCount 1 asks for page 2; a later call with pageCount 2 only
        // marks the list as having no more data.
        if (pageTotal > pageCount) {
            pageCount++;
            getForwarderLiseRequest(pageCount, cityCode);
        } else {
            refreshListView.setNoMoreData(true);
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // A previous last page may have set the no-more flag, so it is cleared before page 1 is
        // requested again.
        refreshListView.setNoMoreData(false);
        pageCount = 1;
        getForwarderLiseRequest(pageCount, cityCode);
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType() == APPResponse.EGetForwarderListResponse) {
            GetForwarderListResponse mResponse = (GetForwarderListResponse) response;
            if (mResponse.isSuccessful()) {
                // The empty background reflects only this response, so an empty later page hides
                // nothing and a non-empty page 1 hides it.
                boolean empty = mResponse.getForwarderList().isEmpty();
                emptyBg.setVisibility(empty ? View.VISIBLE : View.GONE);
                emptyHint.setHint("目前还没有关于货代的消息～");
                // The total is taken from each response, so it can change between pages.
                pageTotal = mResponse.getTotalPage();
                // Clearing only on page 1 makes load-more append. Example: page 1 of 20 items
                // replaces the list, page 2 adds 20 more for 40.
                if (pageCount == 1 && forwarderList.size() > 0) {
                    forwarderList.clear();
                }
                forwarderList.addAll(mResponse.getForwarderList());
                forwarderListAdapter.refresh();

                // Reaching the last page stops further load-more calls; a response whose total is
                // above pageCount leaves loading open.
                if (pageTotal == pageCount) {
                    refreshListView.setNoMoreData(true);
                }
                // Ends the indicator for both pull-to-refresh and load-more replies.
                refreshListView.finishRefresh(false);
            } else if (mResponse.isTokenClear()) {
                AlertMessage.show(this, mResponse.getResultDesc());
                MainActivity.logout(this, true);
                finish();
                NIMClient.getService(AuthService.class).logout();
            } else {
                // On other failures the indicator stops and load-more is turned off until the next
                // pull-to-refresh clears the flag.
                refreshListView.finishRefresh(false);
                refreshListView.setNoMoreData(true);
                AlertMessage.show(this, mResponse.getResultDesc());
            }
        } else if (response.getResponseType() == APPResponse.EGetForwarderStatusResponse) {
            GetForwarderStatusResponse mGetForwarderStatusResponse = (GetForwarderStatusResponse) response;
            if (mGetForwarderStatusResponse.isSuccessful()) {
                // Status values other than 0, 1 and 2 lead to no dialog and no navigation.
                if (mGetForwarderStatusResponse.getStatusNum() == 0) { // 未申请货代
                    createDialog(0);
                } else if (mGetForwarderStatusResponse.getStatusNum() == 1) { //已申请，审核中
                    createDialog(1);
                } else if (mGetForwarderStatusResponse.getStatusNum() == 2) { //已通过，跳转到货代详情
                    // Opens the detail screen with the company id from the reply and the session's
                    // user id.
                    ForwarderDetailActivity.start(ForwarderListActivity.this, mGetForwarderStatusResponse.getCompanyId(), AppContext.getInstance().getSession().getUserId());
                }
            } else {
                AlertMessage.show(this, mGetForwarderStatusResponse.getResultDesc());
            }
        } else if (response.getResponseType() == APPResponse.EGetWorkCityResponse) {
            GetWorkCityResponse mWorkCityResponse = (GetWorkCityResponse) response;
            // Mutates cityList in place, so the picker, which was given this list in initView,
            // sees the new entries.
            if (mWorkCityResponse.isSuccessful()) {
                cityList.clear();
                cityList.add(new CityItem("", "全部地区"));
                cityList.addAll(mWorkCityResponse.getWkCities());
            } else if (mWorkCityResponse.isTokenClear()) {
                AlertMessage.show(this, mWorkCityResponse.getResultDesc());
                MainActivity.logout(this, true);
                finish();
                NIMClient.getService(AuthService.class).logout();
            } else {
                AlertMessage.show(this, mWorkCityResponse.getResultDesc());
            }

        } else {
            // Any other response type ends the indicator, turns off load-more and shows the
            // response description.
            refreshListView.finishRefresh(false);
            refreshListView.setNoMoreData(true);
            AlertMessage.show(this, response.getResultDesc());
        }
    }

    private void createDialog(int statusNum) {
        // Only user type 1 gets the status-specific dialogs; any other user gets the
        // not_agent_apply_tip dialog whatever the status.
        if (AppContext.getInstance().getSession().getUserType() == 1) {
            if (statusNum == 0) { // 未申请
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                builder.setMessage(R.string.no_apply_tip);
                builder.setTitle(R.string.apply_forwarder_hint);
                // The positive button is labelled 取消 and only dismisses; the negative button,
                // labelled 确定, opens ApplyForwarderActivity while this screen stays underneath.
                builder.setPositiveButton("取    消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("确    定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ForwarderListActivity.this, ApplyForwarderActivity.class));
                    }
                });
                builder.create().show();
            } else if (statusNum == 1) { //已申请，审核中
                // For status 1 there is a single neutral button that only dismisses.
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                builder.setMessage(R.string.applying_tip);
                builder.setTitle(R.string.apply_forwarder_hint);
                builder.setNeutralButton("确    定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else {
            // This dialog is shown for status 0 and 1 alike, since createDialog is called only
            // with those values.
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
            builder.setMessage(R.string.not_agent_apply_tip);
            builder.setTitle(R.string.apply_forwarder_hint);
            builder.setNeutralButton("确    定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}

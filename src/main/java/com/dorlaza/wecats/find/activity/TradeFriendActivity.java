/*
 * Lists trade groups from the server for a chosen city, with the groups the user has already
 * joined placed first. The work-city response fills the picker; a pick or a pull-to-refresh sends
 * a team-list request with cityCode. Its response is matched against the user's advanced NIM teams
 * to mark joined groups and build teamListSorted, which is the list the adapter shows. A team-data
 * observer registered in onCreate and removed in onDestroy starts a new refresh whenever cached
 * teams change or one is removed. There is no paging: each response replaces the whole list.
 */
package com.dorlaza.wecats.find.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.dorlaza.wecats.NIM.cache.TeamDataCache;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.pickerview.OptionsPickerView;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.find.adapter.TeamListAdapter;
import com.dorlaza.wecats.find.bean.TeamItem;
import com.dorlaza.wecats.find.request.TeamListRequest;
import com.dorlaza.wecats.find.response.TeamListResponse;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.request.GetWorkCityRequest;
import com.dorlaza.wecats.login.response.GetWorkCityResponse;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 外贸交友
 *
 */

public class TradeFriendActivity extends BaseActivity implements View.OnClickListener, RefreshableView.RefreshListener,
                                                                 APPRequestObserver {
    private Button btn_title_return;
    private TextView TV_title_name;
    private TextView TV_citySelect;
    private View vMasker;
    private RefreshableListView refreshListView;

    private TeamListAdapter teamListAdapter;
    /**
     * Holds the server items of the last response; after a successful NIM query it keeps only the
     * groups not joined.
     */
    private List<TeamItem> teamList = new ArrayList<TeamItem>();
    /**
     * The adapter's list, rebuilt in every NIM query callback: joined groups first, then the rest.
     */
    private List<TeamItem> teamListSorted = new ArrayList<TeamItem>();
    /**
     * Index 0 is the "全部地区" entry with an empty code once the city response has arrived.
     */
    private ArrayList<CityItem> cityList = new ArrayList<CityItem>();
    private String cityCode = "";

    private OptionsPickerView pvOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradefriend_list);
        initView();
        initAdapter();
        getWorkCity();
        // Paired with the unregister call in onDestroy, so the observer lives exactly as long as
        // this activity.
        registerTeamUpdateObserver(true);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_name.setText("外贸交友");
        btn_title_return.setOnClickListener(this);

        TV_citySelect = (TextView) findViewById(R.id.TV_citySelect);
        vMasker = findViewById(R.id.vMasker);
        refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);

        // 条件选择器
        pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(cityList);
        pvOptions.setTitle("选择城市");
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                String tx = cityList.get(options1).getPickerViewText();
                TV_citySelect.setText(tx);
                vMasker.setVisibility(View.GONE);
                cityCode = cityList.get(options1).getCityCode();
                // With no paging, a new city's response replaces every item.
                getTeamListRequest(cityCode);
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
        teamListAdapter = new TeamListAdapter(this, teamListSorted);
        refreshListView.setRefreshListener(this);
        refreshListView.setListAdapter(teamListAdapter);
        // No load-more listener is set, so each refresh loads the whole list at once.
        refreshListView.refresh();
    }

    private void getWorkCity() {
        GetWorkCityRequest mGetWorkCityRequest = new GetWorkCityRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mGetWorkCityRequest.getWorkCity();
            mGetWorkCityRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    private void getTeamListRequest(String city) {
        TeamListRequest mTeamListRequest = new TeamListRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            // Sends the token and city code only; there is no page number.
            mTeamListRequest.toTeamListRequest(AppContext.getInstance().getSession().getToken(), city);
            mTeamListRequest.setObserver(this);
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
        default:
            break;
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Every completed load sets no more data, so it is cleared before asking again.
        refreshListView.setNoMoreData(false);
        getTeamListRequest(cityCode);
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType() == APPResponse.ETeamListResponse) {
            TeamListResponse mResponse = (TeamListResponse) response;
            if (mResponse.isSuccessful()) {
                // teamList is replaced before the asynchronous NIM query, and the callbacks read
                // it when they run.
                teamList.clear();
                teamList.addAll(mResponse.getTeamList());
                // Only Advanced teams are queried, and each of the three callback outcomes
                // finishes the refresh indicator.
                NIMClient.getService(TeamService.class).queryTeamListByType(TeamTypeEnum.Advanced).setCallback(new RequestCallback<List<Team>>() {
                    @Override
                    public void onSuccess(List<Team> teams) {
                        teamListSorted.clear();
                        // The outer loop walks the joined teams, so joined groups appear in NIM's
                        // order, not the server's.
                        for (int j = 0; j < teams.size(); j++) { //筛选已加入的群
                            for (int i = 0; i < teamList.size(); i++) {
                                // Ids are compared after trimming; the break marks only the first
                                // server item matching a team, so a repeated group id leaves later
                                // copies among the unjoined.
                                if (teams.get(j).getId().trim().equals(teamList.get(i).getTeamYxId().trim())) {
                                    teamList.get(i).setIsJoin(1);
                                    teamListSorted.add(teamList.get(i));
                                    break;
                                }
                            }
                        }
                        // Example: server [A,B,C] with joined teams [C,A] gives sorted [C,A],
                        // leaves teamList [B], then sorted becomes [C,A,B].
                        teamList.removeAll(teamListSorted); //剩余未加入的群
                        teamListSorted.addAll(teamList); //排序:先已加入的群，再未加入的群
                        teamListAdapter.refresh();
                        // The whole list arrives in one response, so load-more is always off after
                        // a load.
                        refreshListView.setNoMoreData(true);
                        refreshListView.finishRefresh(false);
                    }

                    // On NIM failure or exception the server's groups are shown unsorted, with
                    // no joined state, the refresh indicator is finished and the failure is shown.
                    @Override
                    public void onFailed(int code) {
                        teamListSorted.clear();
                        teamListSorted.addAll(teamList);
                        teamListAdapter.refresh();
                        refreshListView.setNoMoreData(true);
                        refreshListView.finishRefresh(false);
                        Toast.makeText(TradeFriendActivity.this, "已加入的群读取失败: " + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        teamListSorted.clear();
                        teamListSorted.addAll(teamList);
                        teamListAdapter.refresh();
                        refreshListView.setNoMoreData(true);
                        refreshListView.finishRefresh(false);
                        Toast.makeText(TradeFriendActivity.this, "已加入的群读取失败: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (mResponse.isTokenClear()) {
                AlertMessage.show(this, mResponse.getResultDesc());
                MainActivity.logout(this, true);
                finish();
                NIMClient.getService(AuthService.class).logout();
            } else {
                // A server failure ends the indicator and leaves the old list on screen.
                refreshListView.finishRefresh(false);
                refreshListView.setNoMoreData(true);
                AlertMessage.show(this, mResponse.getResultDesc());
            }
        } else if (response.getResponseType() == APPResponse.EGetWorkCityResponse) {
            GetWorkCityResponse mWorkCityResponse = (GetWorkCityResponse) response;
            if (mWorkCityResponse.isSuccessful()) {
                cityList.clear();
                // Mutates the list the picker was given in initView, so new cities appear there.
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

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate registers it.
     */
    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {

        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Any change to cached teams reloads the whole list from the server and re-sorts it.
            refreshListView.refresh();
        }

        @Override
        public void onRemoveTeam(Team team) {
            refreshListView.refresh();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same observer instance registered in onCreate.
        registerTeamUpdateObserver(false);
    }
}

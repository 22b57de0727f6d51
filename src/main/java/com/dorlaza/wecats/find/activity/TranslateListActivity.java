/*
 * Shows a paged list of translation listings that can be filtered by city and by language.
 * onCreate builds the views and the two pickers, attaches the adapter and starts the first list
 * load, then asks for the city and language option lists. All three kinds of request report back
 * to onAPPRequestCompleted, which branches on the response type. Picker choices, pull-to-refresh
 * and load-more all go through getTranslateLiseRequest and share the fields cityCode, languageCode
 * and pageCount. When pageCount is 1, the completion handler replaces the list instead of
 * appending to it. If the session token is empty, any request logs the user out and closes the
 * screen.
 */
package com.dorlaza.wecats.find.activity;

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
import com.dorlaza.wecats.common.widget.RefreshableView;
import com.dorlaza.wecats.common.widget.listview.OnLoadMoreListener;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.find.adapter.TranslateListAdapter;
import com.dorlaza.wecats.find.bean.TranslateListItem;
import com.dorlaza.wecats.find.request.TranslateListRequest;
import com.dorlaza.wecats.find.response.TranslateListResponse;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.LanguageItem;
import com.dorlaza.wecats.login.request.GetLanguageListRequest;
import com.dorlaza.wecats.login.request.GetWorkCityRequest;
import com.dorlaza.wecats.login.response.GetLanguageListResponse;
import com.dorlaza.wecats.login.response.GetWorkCityResponse;
import com.dorlaza.wecats.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/*
找翻译 - 列表
 */
public class TranslateListActivity extends BaseActivity implements View.OnClickListener, RefreshableView.RefreshListener
        ,OnLoadMoreListener, APPRequestObserver {
    private Button btn_title_return;   // 返回
    private TextView TV_title_name,TV_title_help;
    private RefreshableListView refreshListView;
    private View emptyBg;
    private TextView emptyHint;
    private List<TranslateListItem> translateList = new ArrayList<TranslateListItem>();
    private TranslateListAdapter translateListAdapter;
    private TextView TV_chooseCity,TV_chooseLanguage;
    private OptionsPickerView pvOptionsCity,pvOptionLanguage;
    private ArrayList<CityItem> cityList = new ArrayList<>();
    private ArrayList<LanguageItem> languageList = new ArrayList<>();
    private View vMasker;
    /**
     * Starts empty and is replaced by getCityCode() of whichever city the picker selects; each
     * list request sends it unchanged.
     */
    private String cityCode = "";  // 城市代码
    private String languageCode = "";  // 语言代码
    /**
     * pageTotal comes from the last successful list response, and pageCount is the page last
     * requested. Because both start at 1, onLoad reports no more data until the first response
     * sets pageTotal.
     */
    private int pageTotal=1,pageCount=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_list);
        initView();
        initAdapter();
        getWorkCity();
        getLanguage();
    }

    private void initView() {
        btn_title_return = (Button)findViewById(R.id.title_return);
        TV_title_name = (TextView)findViewById(R.id.title_name);
        TV_title_help = (TextView)findViewById(R.id.title_help);
        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_help.setVisibility(View.VISIBLE);
        TV_title_name.setText("找翻译");
        TV_title_help.setText("发布");
        TV_title_help.setTextColor(getResources().getColor(R.color.red_orange));
        btn_title_return.setOnClickListener(this);
        TV_title_help.setOnClickListener(this);

        refreshListView = (RefreshableListView) findViewById(R.id.refresh_list);
        emptyBg = findViewById(R.id.emptyBg);
        emptyHint = (TextView) findViewById(R.id.message_list_empty_hint);
        TV_chooseCity = (TextView) findViewById(R.id.TV_chooseCity);
        TV_chooseLanguage = (TextView)findViewById(R.id.TV_chooseLanguage);
        vMasker = findViewById(R.id.vMasker);


        // The lists are still empty at this point. Later responses fill these same list objects in
        // place, and setPicker is not called again.
        pvOptionsCity = new OptionsPickerView<>(this);
        pvOptionsCity.setTitle("选择城市");
        pvOptionsCity.setPicker(cityList);
        pvOptionsCity.setCyclic(false);
        pvOptionLanguage = new OptionsPickerView<>(this);
        pvOptionLanguage.setTitle("选择语言");
        pvOptionLanguage.setPicker(languageList);
        pvOptionLanguage.setCyclic(false);


        // Index 1 is the second entry. Once the lists are filled, index 0 is the "all" entry that
        // onAPPRequestCompleted inserts ahead of the server items.
        pvOptionsCity.setSelectOptions(1); // 初始化第二项
        pvOptionLanguage.setSelectOptions(1); // 初始化第二项

        // options1 indexes cityList directly. Picking a city resets to page 1 and queries again
        // with the current language filter, so the response replaces the list instead of extending
        // it.
        pvOptionsCity.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = cityList.get(options1).getPickerViewText();
                TV_chooseCity.setText(tx);
                cityCode = cityList.get(options1).getCityCode();
                vMasker.setVisibility(View.GONE);
                pageCount = 1;
                getTranslateLiseRequest(pageCount,cityCode,languageCode);
            }
        });
        // This mirrors the city picker: it reads the code from languageList and keeps the current
        // cityCode, so the two filters combine.
        pvOptionLanguage.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = languageList.get(options1).getPickerViewText();
                TV_chooseLanguage.setText(tx);
                languageCode = languageList.get(options1).getCode();
                vMasker.setVisibility(View.GONE);
                pageCount = 1;
                getTranslateLiseRequest(pageCount,cityCode,languageCode);
            }
        });
        TV_chooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptionsCity.show();
            }
        });
        TV_chooseLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptionLanguage.show();
            }
        });

    }

    /**
     * The list is first fetched only through refresh() at the end of this method; onCreate sends
     * no list request itself.
     */
    private void initAdapter() {
        translateListAdapter = new TranslateListAdapter(this,translateList);
        refreshListView.setRefreshListener(this);
        refreshListView.setLoadMoreListener(this);
        refreshListView.setListAdapter(translateListAdapter);
        refreshListView.refresh();
    }

    /*
     获取城市列表请求
     */
    private void getWorkCity() {
        // The request is started before its observer is attached. The result arrives in
        // onAPPRequestCompleted under EGetWorkCityResponse. With no token, the user is logged out
        // of both the app session and the NIM client, and the screen finishes.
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

    /*
     获取语言列表请求
     */
    private void getLanguage() {
        // This works like getWorkCity but for languages; its result arrives under
        // EGetLanguageListResponse.
        GetLanguageListRequest mGetLanguageListRequest = new GetLanguageListRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mGetLanguageListRequest.getLanguageList();
            mGetLanguageListRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    //请求数据
    private void getTranslateLiseRequest(int pageNum,String city,String language) {
        // Every list request builds a new request object whose observer is this activity. Page
        // number and filters come from the caller, which always passes the shared fields.
        TranslateListRequest mRequest = new TranslateListRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            // The language goes before the city here, the reverse of this method's own parameter
            // order.
            mRequest.toTranslateListRequest(AppContext.getInstance().getSession().getToken(),pageNum,language,city);
            mRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_return:
                finish();
                break;
            case R.id.title_help:
                startActivity(new Intent(this,FindTranslateActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        // Example: with pageTotal 3 and pageCount 2, the counter moves to 3 and page 3 is
        // requested. On the next call 3 > 3 is false, so the list is marked as having no more
        // data.
        if(pageTotal > pageCount){
            ++pageCount;
            getTranslateLiseRequest(pageCount, cityCode, languageCode);
        }else{
            refreshListView.setNoMoreData(true);
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Clearing the no-more-data flag lets load-more work again after a refresh. A refresh ends
        // earlier once the last page has been reached.
        refreshListView.setNoMoreData(false);
        pageCount = 1;
        getTranslateLiseRequest(pageCount, cityCode, languageCode);
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        // The same observer receives list, city and language responses, so the cast depends on the
        // response type.
        if(response.getResponseType() == APPResponse.ETranslateListResponse){
            TranslateListResponse mResponse=(TranslateListResponse)response;
            if (mResponse.isSuccessful()){

                // The empty background reflects only the page in this response, not the
                // accumulated list.
                boolean empty = mResponse.getTranslateList().isEmpty();
                emptyBg.setVisibility(empty ? View.VISIBLE : View.GONE);
                emptyHint.setHint("目前还没有关于找翻译的消息～");

                pageTotal = mResponse.getTotalPage();

                // Clearing happens only on page 1, so a refresh or filter change shows fresh
                // results while later pages append. Example: page 1 holds 10 items and page 2 adds
                // 10, giving 20.
                if (pageCount == 1 && translateList.size() > 0) {
                    translateList.clear();
                }
                translateList.addAll(mResponse.getTranslateList());
                translateListAdapter.refresh();
                // Example: when pageTotal is 1, the first page already ends the list, so load-more
                // stops without another request.
                if(pageTotal == pageCount){
                    refreshListView.setNoMoreData(true);
                }
                refreshListView.finishRefresh(false);
            } else if (mResponse.isTokenClear()) {
                AlertMessage.show(TranslateListActivity.this, mResponse.getResultDesc());
                MainActivity.logout(this, true);
                finish();
                NIMClient.getService(AuthService.class).logout();
            } else {
                // Other failures end the refresh spinner and block load-more until the next
                // pull-to-refresh.
                refreshListView.finishRefresh(false);
                refreshListView.setNoMoreData(true);
                AlertMessage.show(TranslateListActivity.this, mResponse.getResultDesc());
            }
        }else if (response.getResponseType() == APPResponse.EGetWorkCityResponse) {
            GetWorkCityResponse mWorkCityResponse = (GetWorkCityResponse) response;
            if (mWorkCityResponse.isSuccessful()) {
                // The list is rebuilt with an "all regions" entry at index 0, so server cities
                // start at index 1.
                cityList.clear();
                cityList.add(new CityItem("", "全部地区"));
                cityList.addAll(mWorkCityResponse.getWkCities());

            } else {
                AlertMessage.show(this, mWorkCityResponse.getResultDesc());
            }
        }else if (response.getResponseType() == APPResponse.EGetLanguageListResponse) {
            GetLanguageListResponse mLanguageListResponse = (GetLanguageListResponse) response;
            if (mLanguageListResponse.isSuccessful()) {
                    // The "all languages" entry is likewise placed at index 0, ahead of the server
                    // languages.
                    languageList.clear();
                   languageList.add(new LanguageItem("", "全部语言"));
                    languageList.addAll(mLanguageListResponse.getlanguages());
            } else if (mLanguageListResponse.isTokenClear()) {
                AlertMessage.show(TranslateListActivity.this, mLanguageListResponse.getResultDesc());
                MainActivity.logout(this, true);
                finish();
                NIMClient.getService(AuthService.class).logout();
            } else {
                AlertMessage.show(TranslateListActivity.this, mLanguageListResponse.getResultDesc());
            }
        } else {
            refreshListView.finishRefresh(false);
            refreshListView.setNoMoreData(true);
            AlertMessage.show(TranslateListActivity.this, response.getResultDesc());
        }
    }
}

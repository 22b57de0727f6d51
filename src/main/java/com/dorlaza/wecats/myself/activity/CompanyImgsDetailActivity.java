/*
 * Shows a grid of company images for one user: start passes the user id in the intent, onCreate
 * reads it, builds the grid around photoList, and sends a FactoryInfoRequest with the session
 * token. onAPPRequestCompleted fills photoList with the seller's company detail images and
 * refreshes the adapter, or shows the result description; tapping an image opens
 * PostImagesViewActivity at that position. With no token, the user is logged out and the screen
 * closes.
 */
package com.dorlaza.wecats.myself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.activity.PostImagesViewActivity;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.adapter.CompanyDetailGridViewAdapter;
import com.dorlaza.wecats.myself.request.FactoryInfoRequest;
import com.dorlaza.wecats.myself.response.FactoryInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class CompanyImgsDetailActivity extends BaseActivity implements APPRequestObserver, AdapterView.OnItemClickListener {
    private GridView pickerImageGridView;
    private CompanyDetailGridViewAdapter photoAdapter;
    public static final String USER_ID = "userId";

    private String userId = "";
    private List<ImageBean> photoList = new ArrayList<ImageBean>();
    private TextView TV_title_name;
    private Button btn_title_return;


    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the stack instead of
     * stacking a second copy.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, CompanyImgsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    /**
     * 解析intent
     */
    private void onParseIntent() {
        // A missing or empty extra leaves userId at its "" default.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(USER_ID))) {
            userId = getIntent().getStringExtra(USER_ID);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_img_detail);

        // The intent is read before the request is built, because getFactoryInfoRequest sends the
        // userId it sets.
        onParseIntent();
        initView();
        getFactoryInfoRequest();
    }


    private void initView() {
        // The adapter is given this list instance, so later changes must mutate this list rather
        // than replace it.
        photoList = new ArrayList<ImageBean>();
        pickerImageGridView = (GridView) findViewById(R.id.picker_images_gridview);
        photoAdapter = new CompanyDetailGridViewAdapter(this, photoList);
        pickerImageGridView.setAdapter(photoAdapter);
        pickerImageGridView.setOnItemClickListener(this);
        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        btn_title_return.setVisibility(View.VISIBLE);
        TV_title_name.setText("公司图片介绍");
        btn_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The request is only sent when the session holds a non-empty token; this activity is
     * registered as its observer, so the reply arrives in onAPPRequestCompleted.
     */
    private void getFactoryInfoRequest() {
        FactoryInfoRequest mfactoryInfoRequest = new FactoryInfoRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mfactoryInfoRequest.getFactoryInfoRequest(AppContext.getInstance().getSession().getToken(), userId);
            mfactoryInfoRequest.setObserver(this);
        } else {
            //如果token为空
            MainActivity.logout(CompanyImgsDetailActivity.this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();
        }
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        // The cast below depends on this check of the response type.
        if (response.getResponseType() == APPResponse.EFactoryInfoResponse) {
            final FactoryInfoResponse mfactoryInfoResponse = (FactoryInfoResponse) response;
            if (mfactoryInfoResponse.isSuccessful()) {
                // Clearing and refilling keeps the same list object the adapter holds, so refresh
                // shows the new images.
                photoList.clear();
                photoList.addAll(mfactoryInfoResponse.getSellerInfo().getCompanyDetailImg());
                photoAdapter.refresh();

            } else {
                AlertMessage.show(CompanyImgsDetailActivity.this, mfactoryInfoResponse.getResultDesc());
            }
        } else {
            // Any other response type is reported by its result text.
            AlertMessage.show(CompanyImgsDetailActivity.this, response.getResultDesc());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The full photo list and the tapped position are passed on, so the viewer can open at
        // that image.
        PostImagesViewActivity.start(CompanyImgsDetailActivity.this, photoList, position);
    }
}

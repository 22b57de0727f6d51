/*
 * Shows a paged grid of goods, either for a category code or for a user id read from the launching
 * intent, and uploads picked images and links them to that category. onCreate parses the intent,
 * sends the first page request and then builds the views. The scroll listener and loadMoreData
 * raise page and ask for further pages. onAPPRequestCompleted adds each result to goodsList, the
 * list handed to ProductListAdapter, and asks the adapter to refresh. Picked photos arrive in
 * onActivityResult; each file is posted, and a successful upload leads to the category-image
 * request.
 */
package com.dorlaza.wecats.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.UpLoadImageJson;
import com.dorlaza.wecats.common.media.picker.model.PhotoInfo;
import com.dorlaza.wecats.common.media.picker.model.PickerContract;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.request.UpLoadImageHttpRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.mall.adapter.ProductListAdapter;
import com.dorlaza.wecats.mall.bean.GoodsInfo;
import com.dorlaza.wecats.mall.request.GoodsListRequest;
import com.dorlaza.wecats.mall.request.ThirdCategoryImageRequest;
import com.dorlaza.wecats.mall.response.GoodsListResponse;
import com.dorlaza.wecats.mall.response.ThirdCategoryImageResponse;
import com.dorlaza.wecats.myself.request.SellerGoodsListRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 用于展示次级页面----商家的商品展示
 */
public class ProductListActivity extends BaseActivity implements APPRequestObserver {
    //从Category中传递下来的分类标识
    private static final String DATA_MINCATECODE = "minCateCode";
    /**
     * Request code that onActivityResult matches to treat the returned data as picked photos.
     */
    private static final int PICK_AVATAR_REQUEST = 1;
    /**
     * Set by parseResponse to the image URL of each parsed upload, so the most recently parsed
     * upload decides its value.
     */
    private String imgUrl = "";
    /**
     * Empty means no category. onParseIntent fills at most one of this and userId, and everywhere
     * a nonempty code is checked before userId.
     */
    private String minCateCode = ""; //若从Category中跳转过来  次id为从Category中传递过来的
    private String userId = ""; //若从用户的主页跳转过来，则userId为该用户的Id，最终用来访问该用户的商品列表
    private static final String DATA_USERID = "userId";   //传递下来的用户标识
    private Button btn_title_return;
    private TextView TV_title_name;
    private ProductListAdapter productListAdapter;
    private ScrollView scrollView;
    private LinearLayout LL_loading;
    private List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
    private GridView mGridView;
    private TextView title_help;
    /**
     * Number of the last requested page, starting at 1. Only loadMoreData raises it, and
     * onAPPRequestCompleted reads it to decide whether to clear the list first.
     */
    private int page = 1;
    /**
     * Stays true until a successful goods response arrives with an empty list. After that,
     * loadMoreData stops requesting and only hides the loading bar.
     */
    private boolean isLoad = true;


    /**
     * Passes a null id, so neither extra holds a nonempty value and onCreate sends no request.
     */
    public static void start(Context from) {
        start(from, null);
    }

    public static void start(Context from, String id) {
        Intent intent = new Intent(from, ProductListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(DATA_MINCATECODE, id);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * The id goes under DATA_USERID and this bundle has no category code, so onParseIntent takes
     * the user branch and the seller goods list is requested.
     */
    public static void start(Context from, String id, String userType) {
        Intent intent = new Intent(from, ProductListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(DATA_USERID, id);
        bundle.putString("userType", userType);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    /**
     * The category code is checked first. The user id is read only when no code is present, so an
     * intent carrying both loads the category.
     */
    private void onParseIntent() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra(DATA_MINCATECODE))) {
            minCateCode = getIntent().getStringExtra(DATA_MINCATECODE);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra(DATA_USERID))) {
            userId = getIntent().getStringExtra(DATA_USERID);
            /**
             * 从Intent中获取用户信息
             */
            getIntent().getStringExtra("userType");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // Must come before the requests, because the request methods read minCateCode and userId
        // that this fills in.
        onParseIntent();
        if (!TextUtils.isEmpty(minCateCode)) {
            getGoodsListRequest(page);
        } else if (!TextUtils.isEmpty(userId)) {
            getSellerGoodsListRequest(page);
        }

        initView();
    }

    private void initView() {
        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        TV_title_name.setText(R.string.product_list);
        btn_title_return.setVisibility(View.VISIBLE);
        btn_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LL_loading = (LinearLayout) findViewById(R.id.LL_loading);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mGridView = (GridView) findViewById(R.id.product_list_gridview);
        productListAdapter = new ProductListAdapter(this, goodsList);
        mGridView.setAdapter(productListAdapter);

        // The listener returns false, so the ScrollView still handles the touch and scrolls
        // normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Holds only the offset read on the latest move event.
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    lastY = scrollView.getScrollY();
                    // Bottom is reached when the scroll offset equals grid height minus viewport
                    // height, e.g. grid 2000 and viewport 800 give 1200. The check is exact
                    // equality, so any other offset does not trigger. While the loading bar shows,
                    // a page is on its way and further moves ask for none.
                    if (lastY == mGridView.getHeight() - scrollView.getHeight()
                            && LL_loading.getVisibility() != View.VISIBLE) {
                        LL_loading.setVisibility(View.VISIBLE);
                        loadMoreData();
                    }
                }

                return false;
            }
        });
    }


    /**
     * Called from a move event at the bottom while no page is loading; raises page once for the
     * next request.
     */
    private void loadMoreData() {
        //还有更多数据时加载下一页，否则隐藏加载提示
        if (isLoad) {
            // The page number is raised before the request. For example, the first time the bottom
            // is reached after page 1, page 2 is requested.
            page++;
            if (!TextUtils.isEmpty(minCateCode)) {
                getGoodsListRequest(page);
            } else if (!TextUtils.isEmpty(userId)) {
                getSellerGoodsListRequest(page);
            }
        } else {
            // The touch listener shows the bar before calling here, and no further request starts
            // while the bar is visible. Hiding it lets the next bottom move reach this method
            // again.
            LL_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the uploaded image URL together with the current minCateCode. As in the list requests,
     * an empty session token leads to logout.
     */
    private void toThirdCategoryImageRequest(String imgUrl) {
        ThirdCategoryImageRequest mRequest = new ThirdCategoryImageRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mRequest.toThirdCategpryImageRequest(AppContext.getInstance().getSession().getToken(), minCateCode, imgUrl);
            mRequest.setObserver(this);
        } else {
            // With no token, the app logout runs, this screen closes, and the session of the
            // NIMClient AuthService is also logged out.
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();

        }
    }

    /**
     * The parameter hides the field of the same name; both callers pass the field's current value.
     */
    private void getGoodsListRequest(int page) {
        GoodsListRequest mRequest = new GoodsListRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mRequest.toGoodsListRequest(AppContext.getInstance().getSession().getToken(), minCateCode, page);
            // Registering this activity as observer routes the result to onAPPRequestCompleted.
            mRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();

        }

    }

    /**
     * Same flow as getGoodsListRequest, but it asks for userId's goods instead of a category's.
     */
    private void getSellerGoodsListRequest(int page) {
        SellerGoodsListRequest mRequest = new SellerGoodsListRequest();
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            mRequest.toSellerGoodsListRequest(AppContext.getInstance().getSession().getToken(), userId, page);
            mRequest.setObserver(this);
        } else {
            MainActivity.logout(this, true);
            finish();
            NIMClient.getService(AuthService.class).logout();

        }

    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        // Responses are told apart by their type constant. Goods list, category-image and every
        // other type each take their own branch.
        if (response.getResponseType() == APPResponse.EGoodListResponse) { // 请求服务器获得商品列表数据
            GoodsListResponse mResponse = (GoodsListResponse) response;
            if (mResponse.isSuccessful()) {
                if (!mResponse.getGoodsList().isEmpty()) {
                    // Clears only when the first page comes back while the list already holds
                    // items, so a repeated first page replaces the items instead of doubling them.
                    // For example, page 1 arriving with 10 items already shown ends with just the
                    // 10 new ones; later pages add to the end.
                    if (page == 1 && goodsList.size() > 0) {
                        goodsList.clear();
                    }
                    goodsList.addAll(mResponse.getGoodsList());
                    // The adapter is told to redraw only after the shared list has been changed.
                    productListAdapter.refresh();
                } else {
                    // A successful but empty page means there are no more pages. page has already
                    // been raised for this request.
                    isLoad = false;
                }
                LL_loading.setVisibility(View.GONE);
            } else {
                LL_loading.setVisibility(View.GONE);
                AlertMessage.show(this, mResponse.getResultDesc());
            }
        } else if (response.getResponseType() == APPResponse.EThirdCategoryImageResponse) {// 上传图片
            ThirdCategoryImageResponse mResponse = (ThirdCategoryImageResponse) response;
            if (mResponse.isSuccessful()) {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();

            }else{
                AlertMessage.show(this, mResponse.getResultDesc());
            }
        }
        else {
            // Any other response type hides the loading bar and shows that response's description.
            LL_loading.setVisibility(View.GONE);
            AlertMessage.show(this, response.getResultDesc());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_AVATAR_REQUEST:
                    try {
                        // The flag defaults to true when it is absent. Only picks marked local are
                        // uploaded.
                        Boolean isFromLocal = data.getBooleanExtra("from_local", true);
                        if (isFromLocal) {
                            List<PhotoInfo> photos = PickerContract.getPhotos(data);
                            toUploadImage(photos);
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
            }

        }
    }

    //逐张上传选中的图片
    private void toUploadImage(List<PhotoInfo> photoList) {
        // An empty list does nothing. Each photo starts its own upload, so three photos mean three
        // posts and up to three category-image requests.
        if (!photoList.isEmpty()) {
            for (int i = 0; i < photoList.size(); i++) {
                File imageFile = new File(photoList.get(i).getAbsolutePath());
                upLoadImage(imageFile.getAbsolutePath());
            }
        }
    }


    private void upLoadImage(String path) {
        // Builds a POST to the image upload path; the RequestParams below carry the file as the
        // imageFile field.
        UpLoadImageHttpRequest upLoadImageRequest = new UpLoadImageHttpRequest("/fmall/api/img/upload");
        RequestParams params = new RequestParams();
        try {
            params.put("imageFile", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The handler's parseResponse turns the body into an UpLoadImageJson, and onSuccess or
        // onFailure then receives that object.
        upLoadImageRequest.requestByPost(params, new BaseJsonHttpResponseHandler<UpLoadImageJson>() {
            @Override
            public void onFailure(int backCode, Header[] headers, Throwable throwable, String responseString, UpLoadImageJson response) {
                AlertMessage.show(ProductListActivity.this, "图片上传失败，请重发");
            }

            @Override
            public void onSuccess(int backCode, Header[] headers, String responseString, UpLoadImageJson mUpLoadImageJson) {
                // Only a result of 100 goes on to link the returned URL through
                // toThirdCategoryImageRequest.
                if (mUpLoadImageJson.getResult() == 100) {
                    Log.d("tag", "mUpLoadImageJson:" + mUpLoadImageJson.getImgUrl());
                    toThirdCategoryImageRequest(mUpLoadImageJson.getImgUrl());
                } else {
                    // Other results show the server description only when it is nonempty;
                    // otherwise nothing is shown.
                    if (!TextUtils.isEmpty(mUpLoadImageJson.getResultDesc())) {
                        AlertMessage.show(ProductListActivity.this, mUpLoadImageJson.getResultDesc());
                    }
                }
            }

            @Override
            protected UpLoadImageJson parseResponse(String mJson, boolean isFailure) throws Throwable {
                UpLoadImageJson imageBean = JsonSerializer.getInstance().deserialize(mJson, UpLoadImageJson.class);
                imgUrl = imageBean.getImgUrl();
                return imageBean;
            }
        });

    }


}

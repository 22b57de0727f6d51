/*
 * Shows the subcategories of one main category in a list that is filled once and then locked
 * against further refreshes. onCreateView reads the category code from the arguments, binds an
 * adapter over the shared subCategorys list and sends one request. onAPPRequestCompleted clears
 * and refills that same list in place and then calls refresh on the adapter. On any failure the
 * cached recommended list is shown if it has entries, and the result text from the response is
 * displayed. A successful recommended response also writes the cache that later failures read.
 */
package com.dorlaza.wecats.mall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.mall.adapter.CategoryDetailListAdapter;
import com.dorlaza.wecats.mall.bean.SubCategoryItem;
import com.dorlaza.wecats.mall.request.RecommendCateRequest;
import com.dorlaza.wecats.mall.request.SubCategoryRequest;
import com.dorlaza.wecats.mall.response.RecommendCateResponse;
import com.dorlaza.wecats.mall.response.SubCategoryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Same flow as CategoryDetailListFragment but with a RefreshableListView. An empty session token
 * logs the user out instead of sending a request.
 */
public class CategoryDetailFragment extends TFragment implements APPRequestObserver {
    /**
     * Bundle key for the main category code, written by getInstance and read back in onCreateView.
     */
    public static final String MainCateCode = "mainCateCode";
    private RefreshableListView refreshListView;
    private List<SubCategoryItem> subCategorys = new ArrayList<SubCategoryItem>();
    private CategoryDetailListAdapter mCategoryDetailListAdapter;
    /**
     * Stays empty when the fragment has no arguments, which sends getSubCategoryRequest down the
     * subcategory branch with an empty code.
     */
    private String mainCateCode="";

    /**
     * The value "recommendCode" selects the recommended-category request; any other value is sent
     * as the main category code.
     */
    public static CategoryDetailFragment getInstance(String mainCateCode) {
        CategoryDetailFragment mFragment = new CategoryDetailFragment();
        Bundle args = new Bundle();
        args.putString(MainCateCode, mainCateCode);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mainCateCode = getArguments().getString(MainCateCode);
        }
        View view=inflater.inflate(R.layout.fragment_catagory_detail_list, null);
        refreshListView=(RefreshableListView) view.findViewById(R.id.refresh_list);
        // The adapter is created before the request goes out, so onAPPRequestCompleted has an
        // adapter to refresh when the response arrives.
        initMutilGridView(subCategorys);
        getSubCategoryRequest();
        return view;
    }
    
    /**
     * Unlike CategoryDetailListFragment, this fallback does nothing when the cache is empty, so a
     * failure shows an empty list rather than retrying.
     */
    private void initData(){
        if (getActivity()!=null) {
            MyAppApplication appApplication=(MyAppApplication)getActivity().getApplicationContext();
            if (appApplication.getPreference().getRecommentList().size()>0) {
                subCategorys.clear();
                SubCategoryItem subCategoryItem=new SubCategoryItem("热门推荐", "000", appApplication.getPreference().getRecommentList());
                subCategorys.add(subCategoryItem);
                mCategoryDetailListAdapter.refresh();
            }
        }
    }

    /**
     * Picks the request from mainCateCode. "recommendCode" sends the recommended-category request
     * with the token alone; any other code sends the subcategory request with the token and that
     * code. Either way this fragment is registered as the observer, and the response comes back
     * through onAPPRequestCompleted.
     */
    private void getSubCategoryRequest() {
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            
            if (mainCateCode.equals("recommendCode")) {
                RecommendCateRequest mRecommendCateRequest=new RecommendCateRequest();
                mRecommendCateRequest.toRecommendCateRequest(AppContext.getInstance().getSession().getToken());
                mRecommendCateRequest.setObserver(this);
            }else {
                SubCategoryRequest mSubCategoryRequest=new SubCategoryRequest();
                mSubCategoryRequest.toSubCategoryRequest(AppContext.getInstance().getSession().getToken(),mainCateCode);
                mSubCategoryRequest.setObserver(this);
            }
        }else {
            // Both the app logout and the NIM AuthService logout run. With no attached activity
            // neither happens, and no request is sent.
            if (getActivity()!=null) {
                MainActivity.logout(getActivity(), true);
                NIMClient.getService(AuthService.class).logout();
            }
        }
      
        
    }

    /**
     * Branches on the response type tag; each cast relies on that tag matching the concrete
     * response class.
     */
    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType()==APPResponse.ESubCategoryResponse) {
            SubCategoryResponse mResponse=(SubCategoryResponse)response;
            if (mResponse.isSuccessful()) {
                // The list is cleared and refilled in place rather than replaced, because the
                // adapter was built over this list object.
                subCategorys.clear();
                subCategorys.addAll(mResponse.getSubCateList());
                mCategoryDetailListAdapter.refresh();
                // After a successful load, refreshing is switched off, no-more-data is set and the
                // pending refresh is finished. The list then stays as loaded.
                refreshListView.setRefreshEnabled(false);
                refreshListView.setNoMoreData(true);
                refreshListView.finishRefresh(false);
            }else {
                // The failure path calls finishRefresh and setNoMoreData but leaves refreshing
                // enabled, unlike the success path.
                initData();
                refreshListView.finishRefresh(false);
                refreshListView.setNoMoreData(true);
                if (getActivity()!=null) {
                    AlertMessage.show(getActivity(), mResponse.getResultDesc());
                }
               
            }
         }else if (response.getResponseType()==APPResponse.ERecommendCateResponse) {
                RecommendCateResponse mRecommendCateResponse=(RecommendCateResponse)response;
                if (mRecommendCateResponse.isSuccessful()) {
                    subCategorys.clear();
                    // The recommended response is wrapped as a single group with the fixed title
                    // and code "000". This is the same shape initData rebuilds from the cache.
                    SubCategoryItem subCategoryItem=new SubCategoryItem("热门推荐", "000", mRecommendCateResponse.getMinCateList());
                    subCategorys.add(subCategoryItem);
                    mCategoryDetailListAdapter.refresh();
                    refreshListView.setRefreshEnabled(false);
                    refreshListView.setNoMoreData(true);
                    refreshListView.finishRefresh(false);
                    if (getActivity()!=null) {
                        // Caching the fresh list lets initData show it after a later failure.
                        // CategoryDetailListFragment reads the same preference.
                        MyAppApplication appApplication=(MyAppApplication)getActivity().getApplicationContext();
                        appApplication.getPreference().storeRecommentList(mRecommendCateResponse.getMinCateList());
                    }
                   
                }else {
                    initData();
                    refreshListView.finishRefresh(false);
                    refreshListView.setNoMoreData(true);
                    if (getActivity()!=null) {
                        AlertMessage.show(getActivity(), mRecommendCateResponse.getResultDesc());
                    }
                    
                }
            }else {
                // Any other response type gets the same fallback and message as a failed response.
                initData();
                refreshListView.finishRefresh(false);
                refreshListView.setNoMoreData(true);
                if (getActivity()!=null) {
                    AlertMessage.show(getActivity(), response.getResultDesc());
                }
                
            }
        
        
    }

    /**
     * With no attached activity, no adapter is created and mCategoryDetailListAdapter stays null.
     */
    private void initMutilGridView(List<SubCategoryItem> subCategorys) {
        if (getActivity()!=null) {
            mCategoryDetailListAdapter = new CategoryDetailListAdapter(getActivity(), subCategorys);
            refreshListView.setListAdapter(mCategoryDetailListAdapter);
        }
      
    }


}

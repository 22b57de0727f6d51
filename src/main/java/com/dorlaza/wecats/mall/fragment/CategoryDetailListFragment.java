/*
 * Loads the subcategories of one main category into a plain ListView. It chooses requests and
 * handles responses the same way as CategoryDetailFragment, but sends whatever token the session
 * holds. The code from the arguments selects the recommended-category or subcategory request. A
 * successful response clears and refills subCategorys, the list the adapter was built over, and
 * then refreshes the adapter. On failure initData shows the cached recommended list, or sends the
 * request once more when the cache is empty.
 */
package com.dorlaza.wecats.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.mall.adapter.CategoryDetailListAdapter;
import com.dorlaza.wecats.mall.bean.SubCategoryItem;
import com.dorlaza.wecats.mall.request.RecommendCateRequest;
import com.dorlaza.wecats.mall.request.SubCategoryRequest;
import com.dorlaza.wecats.mall.response.RecommendCateResponse;
import com.dorlaza.wecats.mall.response.SubCategoryResponse;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailListFragment extends TFragment implements APPRequestObserver {
    /**
     * Bundle key for the main category code, shared in name and value with CategoryDetailFragment.
     */
    public static final String MainCateCode = "mainCateCode";
    private ListView listView;
    private List<SubCategoryItem> subCategorys = new ArrayList<SubCategoryItem>();
    private CategoryDetailListAdapter mCategoryDetailListAdapter;
    /**
     * Left empty when no arguments exist, so the subcategory request is sent with an empty code.
     */
    private String mainCateCode="";
    /** Set once initData has sent the request again, so that failures stop resending it. */
    private boolean resent;

    public static CategoryDetailListFragment getInstance(String mainCateCode) {
        CategoryDetailListFragment mFragment = new CategoryDetailListFragment();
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
        // Uses the same layout as CategoryDetailFragment but binds its original_list view instead
        // of refresh_list.
        listView=(ListView) view.findViewById(R.id.original_list);
        // The adapter must exist before the request is sent, because every response path ends in a
        // call to refresh on it.
        initMutilGridView(subCategorys);
        getSubCategoryRequest();
        return view;
    }
    
    /**
     * Fallback used after a failed request. It shows the cached recommended list under code "000"
     * when that list is non-empty; otherwise it sends the request again, once.
     */
    private void initData(){
        if (getActivity()!=null) {
            MyAppApplication appApplication=(MyAppApplication)getActivity().getApplicationContext();
            if (appApplication.getPreference().getRecommentList().size()>0) {
                subCategorys.clear();
                SubCategoryItem subCategoryItem=new SubCategoryItem("热门推荐", "000", appApplication.getPreference().getRecommentList());
                subCategorys.add(subCategoryItem);
                mCategoryDetailListAdapter.refresh();
            }else if (!resent) {
              // The flag is set before the call, so a failure of the resent request finds it true
              // and stops there. Nothing resets it, so each fragment instance resends at most
              // once.
              resent = true;
              getSubCategoryRequest();
            }
        }
    }

    /**
     * The code "recommendCode" sends the recommended-category request with the token alone; any
     * other code sends the subcategory request with the token and that code. This fragment is
     * registered as the observer either way.
     */
    private void getSubCategoryRequest() {
        if (mainCateCode.equals("recommendCode")) {
            RecommendCateRequest mRecommendCateRequest=new RecommendCateRequest();
            mRecommendCateRequest.toRecommendCateRequest(AppContext.getInstance().getSession().getToken());
            mRecommendCateRequest.setObserver(this);
        }else {
            SubCategoryRequest mSubCategoryRequest=new SubCategoryRequest();
            mSubCategoryRequest.toSubCategoryRequest(AppContext.getInstance().getSession().getToken(),mainCateCode);
            mSubCategoryRequest.setObserver(this);
        }
      
        
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType()==APPResponse.ESubCategoryResponse) {
            SubCategoryResponse mResponse=(SubCategoryResponse)response;
            if (mResponse.isSuccessful()) {
                // The list is refilled in place, since the adapter was given this list object at
                // creation.
                subCategorys.clear();
                subCategorys.addAll(mResponse.getSubCateList());
                mCategoryDetailListAdapter.refresh();
            }else {
                initData();
                // The result text is shown even when initData has just resent the request.
                AlertMessage.show(getActivity(), mResponse.getResultDesc());
            }
         }else if (response.getResponseType()==APPResponse.ERecommendCateResponse) {
                RecommendCateResponse mRecommendCateResponse=(RecommendCateResponse)response;
                if (mRecommendCateResponse.isSuccessful()) {
                    subCategorys.clear();
                    // A successful recommended response becomes one group titled as in initData
                    // with code "000", and that list is then cached for later failures.
                    SubCategoryItem subCategoryItem=new SubCategoryItem("热门推荐", "000", mRecommendCateResponse.getMinCateList());
                    subCategorys.add(subCategoryItem);
                    mCategoryDetailListAdapter.refresh();
                    if (getActivity()!=null) {
                        MyAppApplication appApplication=(MyAppApplication)getActivity().getApplicationContext();
                        appApplication.getPreference().storeRecommentList(mRecommendCateResponse.getMinCateList());
                    }
                }else {
                    initData();
                    AlertMessage.show(getActivity(), mRecommendCateResponse.getResultDesc());
                }
            }else {
                // Any other response type takes the failure path: cached fallback or one resend,
                // then the message.
                initData();
                AlertMessage.show(getActivity(), response.getResultDesc());
            }
        
        
    }

    private void initMutilGridView(List<SubCategoryItem> subCategorys) {
        
        // Built over subCategorys while it is still empty; the notifyDataSetChanged call then
        // shows an empty list until a response arrives.
        mCategoryDetailListAdapter = new CategoryDetailListAdapter(getActivity(), subCategorys);
        listView.setAdapter(mCategoryDetailListAdapter);
        mCategoryDetailListAdapter.notifyDataSetChanged();
    }


}
